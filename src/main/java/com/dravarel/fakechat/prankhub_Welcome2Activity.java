/*
 * Welcome screen that, when online, shows the interstitial held in
 * prankhub_Splash1Activity.mInterstitialAd and a Facebook native ad. It also fills a three-column
 * grid from the Firebase Realtime Database node All_Image_Uploads_Database_3. The database
 * listener rebuilds list and installs a new RecyclerViewAdapter on every update, passing this
 * activity as its RecyclerClick callback. onItemClick then opens the app URL of the entry at the
 * given position from that same list. Back goes to prankhub_ExitActivity and finishes this screen,
 * next opens prankhub_Start4Activity, and onDestroy detaches the listener and releases the native
 * ad.
 */
package com.dravarel.fakechat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

public class prankhub_Welcome2Activity extends AppCompatActivity implements RecyclerViewAdapter.RecyclerClick {
    private LinearLayout banner_layout;
    private LinearLayout nativeAdContainer;
    private LinearLayout adViewLayout;


    private NativeAd nativeAd;


    RecyclerView recyclerView;
    StorageReference storageReference;

    /**
     * Non-null only when onCreate ran online, which is what onDestroy checks before detaching.
     */
    DatabaseReference databaseReference;
    /**
     * The handle returned by addValueEventListener, kept so the same listener can be removed
     * later.
     */
    ValueEventListener valueEventListener;
    RecyclerView.Adapter adapter ;

    /**
     * One instance for the activity's lifetime. It is cleared and refilled in place and handed to
     * every adapter.
     */
    List<ImageUploadInfo> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that adapter changes never resize it, so it can skip relayout of
        // itself.
        recyclerView.setHasFixedSize(true);

        // Three columns, so e.g. 7 entries lay out as rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));

        // Offline, no ad, interstitial or listener is set up and the grid never gets an adapter.
        if(isOnline()){


            if (prankhub_Splash1Activity.mInterstitialAd != null) {
                prankhub_Splash1Activity.mInterstitialAd.show();
            }



            showNativeAd();

            storageReference = FirebaseStorage.getInstance().getReference();

            databaseReference = FirebaseDatabase.getInstance().getReference("All_Image_Uploads_Database_3");

            // The listener fires once on attach and again on every change under this node, until
            // onDestroy removes it.
            valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    // Each update delivers the full snapshot, so rebuild the list from scratch.
                    list.clear();

                    // Each direct child of the node becomes one ImageUploadInfo in list.
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                        ImageUploadInfo imageUploadInfo = postSnapshot.getValue(ImageUploadInfo.class);

                        list.add(imageUploadInfo);

                    }

                    // A fresh adapter is built on every update instead of notifying the old one.
                    // Each one shares the same list and click callback.
                    adapter = new RecyclerViewAdapter(getApplicationContext(),list,prankhub_Welcome2Activity.this);

                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // The toast shows the database's error text. list and the grid keep whatever
                    // they last held.
                    Toast.makeText(prankhub_Welcome2Activity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }


    }
    @Override
    protected void onDestroy() {
        // databaseReference and valueEventListener are assigned together, so a non-null reference
        // means the listener can be removed.
        if (databaseReference != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
    /**
     * Opens prankhub_Start4Activity without finishing this screen, so Back returns here.
     */
    public void next(View v){
        Intent intent = new Intent(this,prankhub_Start4Activity.class);
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
        // super is not called. Starting the exit screen and finishing removes this screen from the
        // back stack instead.
        startActivity(new Intent(this, prankhub_ExitActivity.class));
        finish();
    }
    /**
     * Same rule as elsewhere: connecting counts as online, and no active network means offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onItemClick(int position) {

        try {

            // Before data arrives, or when the node has no children, a tap does nothing.
            if (list == null || list.size() == 0) {

            } else {
                // Only ActivityNotFoundException is caught below, for a URL that no installed app
                // can open.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(list.get(position).getAppURL())));
            }
        }catch(android.content.ActivityNotFoundException anfe){
            Toast.makeText(prankhub_Welcome2Activity.this,""+anfe.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    private void showNativeAd() {

        banner_layout = findViewById(R.id.banner_layout);
        nativeAdContainer = findViewById(R.id.native_ad_container);

        // Rechecked, so the offline branch runs only if the connection dropped after onCreate's
        // own check.
        if (isOnline()) {

            // INVISIBLE keeps the banner's space, while GONE below collapses the native container.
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
         * Builds the ad view from the nativeAd field once loading succeeds. Each call appends
         * another inflated ad_unit to the container.
         */
        @Override
        public void onAdLoaded(Ad ad) {


            // Inflate Native Ad into Container
            adViewLayout = (LinearLayout) LayoutInflater.from(prankhub_Welcome2Activity.this).inflate(R.layout.ad_unit, nativeAdContainer, false);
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
            AdChoicesView adChoicesView = new AdChoicesView(prankhub_Welcome2Activity.this, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);

            Log.e( "native_ad_container", "native_ad_container");


            // Only the title and call-to-action are registered as clickable. The icon, media and
            // body are left out.
            List<View> views = new ArrayList<>();
            views.add(nativeAdTitle);
            views.add(nativeAdCallToAction);

            // Registration happens on the outer container after every field has been filled.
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
