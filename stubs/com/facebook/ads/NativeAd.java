/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return "Stand-in ad";
    }

    public String getAdSocialContext() {
        return "No ad service here";
    }

    public String getAdBody() {
        return "This is a stand-in ad, not a real one.";
    }

    public String getAdCallToAction() {
        return "Stand-in";
    }

    public Image getAdIcon() {
        return new Image();
    }

    /** Nothing is downloaded: the icon view keeps what it shows. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    /** A destroyed ad no longer reports to its listener. */
    public void destroy() {
        listener = null;
    }

    public static class Image {
    }
}
