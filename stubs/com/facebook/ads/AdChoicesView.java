/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }

    /** The size of the ad it stands for: a small icon. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(dp(16), widthMeasureSpec), resolveSize(dp(16), heightMeasureSpec));
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
