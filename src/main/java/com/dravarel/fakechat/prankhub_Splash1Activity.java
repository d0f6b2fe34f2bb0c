/*
 * Shows the splash layout for three seconds, then opens prankhub_Welcome2Activity and finishes
 * itself. Meanwhile it starts OneSignal push notifications and begins loading one Facebook and one
 * Google interstitial into public static fields. Later screens such as prankhub_MainActivity can
 * then show an ad without loading it themselves. Each interstitial reloads when dismissed, so the
 * shared instance can be shown again.
 */
package com.dravarel.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class prankhub_Splash1Activity extends AppCompatActivity {
    /**
     * Delay in milliseconds before OpenFirstActivityRunnable runs.
     */
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Static so other activities can reach the loaded ad after this activity has finished; it is
     * built with the application context rather than the activity.
     */
    public static InterstitialAd interstitialAd;
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Received notifications are passed to ExampleNotificationReceivedHandler, and
        // notifications that arrive while the app is in front are still shown as system
        // notifications.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new ExampleNotificationReceivedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        loadFacebookFullAd();
        loadGoogleFullAd();
        // The Handler is created on the main thread, so the runnable starts the next activity on
        // the UI thread after 3000 ms.
        new Handler().postDelayed(new OpenFirstActivityRunnable(), SPLASH_TIME_OUT);
    }
    private void loadFacebookFullAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.fb_full));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }
    /**
     * finish removes the splash from the back stack, so pressing Back on the next screen does not
     * return here.
     */
    class OpenFirstActivityRunnable implements Runnable {
        public void run() {
            startActivity(new Intent(prankhub_Splash1Activity.this, prankhub_Welcome2Activity.class));
            finish();
        }
    }

    private void loadGoogleFullAd() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_add));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial once this one is closed.
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Only logs: the notification id and, when the payload's extra data holds a customkey entry,
     * that entry's value.
     */
    private class ExampleNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {
            JSONObject data = notification.payload.additionalData;
            String notificationID = notification.payload.notificationID;

            Log.d("OneSignalExample", "NotificationID received: " + notificationID);

            if (data != null) {
                // optString with a null fallback gives null for a missing key, and the check below
                // skips that case.
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }
        }
    }
}
