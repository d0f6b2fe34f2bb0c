/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): no network, no real ads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Shows a loaded ad, which the user closes at once. */
    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
