/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }

    /** The size of the ad it stands for: a 50 dp high banner. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(dp(50), heightMeasureSpec));
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
