/*
 * Start screen that, when the device reports a network, loads a Facebook banner and a Facebook
 * native ad and shows the interstitial held by prankhub_Splash1Activity. It also provides click
 * handlers to continue, rate and share the app. onCreate must set the content view before
 * showfacebookbanner and showNativeAd run, because both look up their containers in that layout.
 * The native ad loads asynchronously: showNativeAd stores it in nativeAd, and the inner listener
 * builds the ad view from that same field once loading finishes. onDestroy releases whichever of
 * the banner and native ad were created.
 */
package com.dravarel.fakechat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class prankhub_Start4Activity extends AppCompatActivity {
    private LinearLayout banner_layout;
    private LinearLayout nativeAdContainer;

    /**
     * Holds the inflated ad_unit view and is replaced each time onAdLoaded runs.
     */
    private LinearLayout adViewLayout;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    InterstitialAd interstitialAd;

    /**
     * Created only in showfacebookbanner, so it stays null when the screen opens offline.
     */
    private com.facebook.ads.AdView adView;

    /**
     * Set in showNativeAd and read by NativeAdListener, which has no other way to reach the loaded
     * ad.
     */
    NativeAd nativeAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);



        // When offline, no ads are requested, so adView and nativeAd stay null and the offline
        // branch of showNativeAd is not reached from here.
        if(isOnline()){

            showfacebookbanner();

            showNativeAd();

            // The interstitial is a static on the splash activity. A show is attempted on every
            // online onCreate, including when the activity is recreated.
            if (prankhub_Splash1Activity.interstitialAd != null) {
                prankhub_Splash1Activity.interstitialAd.show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Both null checks are needed because the ads exist only if onCreate ran while online.
        if (adView != null) {
            adView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Takes a View so it can act as a click handler. It opens prankhub_MainActivity on top of this
     * screen without finishing it.
     */
    public void start(View v){
        Intent intent = new Intent(this,prankhub_MainActivity.class);
        startActivity(intent);
    }

    public void rate(View v){

        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            // This fallback is not wrapped in its own try, so a device with no app for https lets
            // the exception escape.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }
    public void share(View v){

        try {
            String appPackageName = getPackageName();
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The body is two blank lines, the app name, a recommendation line, a blank line, then
            // the store link for this package.
            String shareBody = "\n\n"+ getString(R.string.app_name);
            shareBody = shareBody + "\nLet me recommend you this application\n\n";
            shareBody = shareBody + "https://play.google.com/store/apps/details?id="+appPackageName;
            i.putExtra(Intent.EXTRA_TEXT,shareBody);
            // The chooser always shows an app picker titled "choose one". Any exception is
            // swallowed, so a failed share simply does nothing.
            startActivity(Intent.createChooser(i, "choose one"));
        } catch(Exception e) { }

    }
    /**
     * A network that is still connecting counts as online. A null active network means offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * If lookup, adding or loading throws, the trace is printed and the screen carries on without
     * a banner. adView may already be assigned at that point, and onDestroy still destroys it.
     */
    private void showfacebookbanner() {
        try {
            LinearLayout adContainer = findViewById(R.id.fb_banner);
            adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
            adContainer.addView(adView);
            adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNativeAd() {

        banner_layout = findViewById(R.id.banner_layout);
        nativeAdContainer = findViewById(R.id.native_ad_container);

        // Rechecked here, so the offline branch runs only if connectivity dropped after onCreate's
        // check.
        if (isOnline()) {

            // INVISIBLE keeps the banner layout's space reserved. GONE in the offline branch
            // removes the native container from layout entirely.
            banner_layout.setVisibility(View.INVISIBLE);
            nativeAdContainer.setVisibility(View.VISIBLE);

            nativeAd = new NativeAd(this, this.getString(R.string.fb_native));
            // Set a listener to get notified when the ad was loaded.
            nativeAd.setAdListener(new NativeAdListener());
            nativeAd.loadAd();

        } else {

            Log.e("banner_layout", "Visible");
            banner_layout.setVisibility(View.VISIBLE);
            Log.e("nativeAdContainer", "GONE");
            nativeAdContainer.setVisibility(View.GONE);
        }

    }

    /**
     * On error the native container stays visible but empty.
     */
    class NativeAdListener implements com.facebook.ads.AdListener{

        @Override
        public void onError(Ad ad, AdError error) {
            // Ad error callback
        }

        /**
         * Runs once loading succeeds and fills the ad_unit layout from the nativeAd field, not
         * from the ad parameter.
         */
        @Override
        public void onAdLoaded(Ad ad) {


            // Inflate Native Ad into Container
            adViewLayout = (LinearLayout) LayoutInflater.from(prankhub_Start4Activity.this).inflate(R.layout.ad_unit, nativeAdContainer, false);
            // Inflated with attachToRoot false and then added explicitly. Each call appends
            // another child to the container.
            nativeAdContainer.addView(adViewLayout);

            // Create native UI using the ad metadata.
            ImageView nativeAdIcon = adViewLayout.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adViewLayout.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adViewLayout.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adViewLayout.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adViewLayout.findViewById(R.id.native_ad_body);
            Button nativeAdCallToAction = adViewLayout.findViewById(R.id.native_ad_call_to_action);

            // Setting the Text
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdBody.setText(nativeAd.getAdBody());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

            // Downloading and setting the ad icon.
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

            // Download and setting the cover image.
            nativeAdMedia.setNativeAd(nativeAd);

            // Add the AdChoices icon
            LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
            // The container is looked up in the activity's view hierarchy rather than in
            // adViewLayout.
            AdChoicesView adChoicesView = new AdChoicesView(prankhub_Start4Activity.this, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);

            Log.e( "native_ad_container", "native_ad_container");


            // Only the title and call-to-action are passed as clickable views. The icon, media and
            // body are not in this list.
            List<View> views = new ArrayList<>();
            views.add(nativeAdTitle);
            views.add(nativeAdCallToAction);

            // Registration is done on the outer container after all fields are filled, so it
            // covers the views just added.
            nativeAd.registerViewForInteraction(nativeAdContainer, views);

            Log.e( "native_ad_container", "native_ad_container");
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

}
