/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /** Shows a loaded ad: it is displayed and at once dismissed. */
    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onInterstitialDismissed(this);
            }
        }
    }
}
