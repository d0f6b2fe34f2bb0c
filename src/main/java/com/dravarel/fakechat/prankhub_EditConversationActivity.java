/*
 * Edits a conversation's contact name and last-seen text and hands the changed conversation back
 * to the activity that started this one. onCreate reads a serialized conversation and its list
 * position from the launching intent and fills two text fields. Three radio buttons either
 * overwrite the last-seen field with preset strings or unlock it for custom text. Saving copies
 * both fields into the conversation and returns it with the unchanged position as RESULT_OK, so
 * the caller can replace the entry at that index. When a network is reachable, a native ad and a
 * banner ad are also loaded, and both are released in onDestroy.
 */
package com.dravarel.fakechat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class prankhub_EditConversationActivity extends AppCompatActivity {
    prankhub_Conversation conversation;
    int
            conversationPosition;
    EditText
            contactNameEditText,
            lastSeenEditText;
    Button
            saveChangesButton;

    private NativeAd
            nativeAd;
    private LinearLayout
            banner_layout,
            nativeAdContainer,
            adViewLayout;
    private AdView
            adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_conversation);

        // Ads are set up only when a network is active or connecting; without one, adView and
        // nativeAd stay null and the screen shows no ad.
        if (isOnline()) {
            showNativeAd();
            showfacebookbanner();
        }

        ((RadioButton) findViewById(R.id.online_radioButton)).setOnCheckedChangeListener(new OnlineCheckedChangeListener());
        ((RadioButton) findViewById(R.id.typing_radioButton)).setOnCheckedChangeListener(new TypingCheckedChangeListener());
        ((RadioButton) findViewById(R.id.custom_radioButton)).setOnCheckedChangeListener(new CustomCheckedChangeListener());

        Intent
                intent = getIntent();
        conversation = (prankhub_Conversation) intent.getSerializableExtra("conversation");
        // A missing "position" extra falls back to 0, which would point the result at the first
        // conversation.
        conversationPosition = intent.getIntExtra("position", 0);

        contactNameEditText = (EditText) findViewById(R.id.contactNameEditText);
        lastSeenEditText = (EditText) findViewById(R.id.lastSeenEditText);
        saveChangesButton = (Button) findViewById(R.id.saveChangesButton);

        contactNameEditText.setText(conversation.getFriendName());
        lastSeenEditText.setText(conversation.getLastSeen());

        saveChangesButton.setOnClickListener(new SaveChangesClickListener());

    }

    @Override
    protected void onDestroy() {
        // Both ad fields can be null here if the device was offline in onCreate, so each is
        // checked before being released.
        if (adView != null) {
            adView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    public void saveConversation() {
        // The conversation received in onCreate is updated in place and then serialized back into
        // the result intent.
        conversation.setFriendName(contactNameEditText.getText().toString());
        conversation.setLastSeen(lastSeenEditText.getText().toString());

        Intent
                intent = new Intent();
        intent.putExtra("conversation", conversation);
        // The position is echoed back unchanged, so the caller knows which list entry the returned
        // conversation replaces.
        intent.putExtra("position", conversationPosition);
        setResult(RESULT_OK, intent);
        finish();
    }


    class CustomCheckedChangeListener implements android.widget.RadioButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Choosing the custom option resets the field to the default last-seen text before the
            // user edits it.
            if (isChecked) {
                lastSeenEditText.setText(getString(R.string.last_seen_default));
            }
            // The field is disabled whenever custom is unchecked; the online and typing listeners
            // change only the text, so they leave it disabled after a switch away from custom.
            lastSeenEditText.setEnabled(isChecked);
        }
    }

    class SaveChangesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            saveConversation();
        }
    }

    class OnlineCheckedChangeListener implements android.widget.RadioButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Selecting online puts the preset online text into the last-seen field, and that
                // text is what gets saved.
                lastSeenEditText.setText(getString(R.string.conversation_contact_online));
            }
        }
    }


    class TypingCheckedChangeListener implements android.widget.RadioButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                lastSeenEditText.setText(getString(R.string.conversation_is_composing));
            }
        }
    }

    private void showNativeAd() {
        banner_layout = (LinearLayout) findViewById(R.id.banner_layout);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        if (isOnline()) {
            // INVISIBLE keeps the space of banner_layout in the layout while the native ad
            // container is shown.
            banner_layout.setVisibility(View.INVISIBLE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(this, getString(R.string.fb_native));
            nativeAd.setAdListener(new NativeAdListener());
            nativeAd.loadAd();
        } else {
            // This branch runs only if the connection is lost between the check in onCreate and
            // this call; it shows banner_layout and removes the native container from the layout.
            Log.e("banner_layout", "Visible");
            banner_layout.setVisibility(View.VISIBLE);
            Log.e("nativeAdContainer", "GONE");
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; a network that is still
        // connecting also counts as online.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    private void showfacebookbanner() {
        // Any failure while creating, attaching or loading the banner is printed and ignored, so
        // the screen just shows no banner.
        try {
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.fb_banner);
            adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
            adContainer.addView(adView);
            adView.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class NativeAdListener implements com.facebook.ads.AdListener {

        /**
         * Load errors are ignored, so nativeAdContainer stays visible but empty.
         */
        @Override
        public void onError(Ad ad, AdError error) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The container is passed only to supply layout parameters; attachToRoot is false, so
            // the view is added explicitly on the next line.
            adViewLayout = (LinearLayout) LayoutInflater.from(prankhub_EditConversationActivity.this).inflate(R.layout.ad_unit, nativeAdContainer, false);
            nativeAdContainer.addView(adViewLayout);

            // Create native UI using the ad metadata.
            ImageView nativeAdIcon = (ImageView) adViewLayout.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) adViewLayout.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = (MediaView) adViewLayout.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = (TextView) adViewLayout.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = (TextView) adViewLayout.findViewById(R.id.native_ad_body);
            Button nativeAdCallToAction = (Button) adViewLayout.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdBody.setText(nativeAd.getAdBody());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

            // Download and display the ad icon.
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

            // Download and display the cover image.
            nativeAdMedia.setNativeAd(nativeAd);

            // Add the AdChoices icon
            LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
            AdChoicesView adChoicesView = new AdChoicesView(prankhub_EditConversationActivity.this, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);
            Log.e("native_ad_container", "native_ad_container");
            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // The whole container is registered for the ad, but only the title and the
            // call-to-action button are made clickable.
            nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            Log.e("native_ad_container", "native_ad_container");

        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }


}
