/*
 * Shows a simulated in-call screen. The caller's name and photo come from the "name" and "photo"
 * intent extras, with resource defaults, and a Chronometer counts up from the moment the screen
 * opens. End call and chat close the screen, while speaker and mute only flip their button's
 * selected state, which the button's drawables may reflect. When a network is connected or
 * connecting, the interstitial ad held in prankhub_Splash1Activity is shown if one exists.
 */
package com.dravarel.fakechat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class prankhub_CallActivity extends AppCompatActivity {
    TextView name;
    ImageView userPicture;
    ImageButton speaker_btn;
    ImageButton chat_btn;
    ImageButton mute_btn;
    ImageButton end_call_btn;

    /**
     * True only when an active network exists and is connected or connecting; a null NetworkInfo
     * means no active network, so the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call);

        name = (TextView) findViewById(R.id.name);
        userPicture = (ImageView) findViewById(R.id.profile_picture);

        Intent intent = getIntent();
        String user_name = intent.getStringExtra("name");
        String user_picture = intent.getStringExtra("photo");

        // Only a missing name extra falls back to profile_name; an empty string is shown as it is,
        // leaving the name blank.
        if (user_name != null) {
            name.setText(user_name);
        } else {
            name.setText(this.getResources().getString(R.string.profile_name));
        }
        // A null or empty photo extra shows the default call avatar; any other value is handed to
        // the ImageView as a URI.
        if (user_picture != null && !user_picture.isEmpty() && Uri.parse(user_picture) != null) {
            userPicture.setImageURI(Uri.parse(user_picture));
        } else {
            userPicture.setImageResource(R.drawable.avatar_contact_call);
        }

        Chronometer simpleChronometer = (Chronometer) findViewById(R.id.call_status);
        // Setting the base to the current elapsedRealtime makes the display start at 00:00 and
        // count the seconds the screen has been open.
        simpleChronometer.setBase(SystemClock.elapsedRealtime());
        simpleChronometer.start();

        speaker_btn = (ImageButton) findViewById(R.id.speaker_btn);
        chat_btn = (ImageButton) findViewById(R.id.chat_btn);
        mute_btn = (ImageButton) findViewById(R.id.mute_btn);
        end_call_btn = (ImageButton) findViewById(R.id.end_call_btn);

        end_call_btn.setOnClickListener(new EndCallClickListener());
        speaker_btn.setOnClickListener(new SpeakerClickListener());
        chat_btn.setOnClickListener(new ChatClickListener());
        mute_btn.setOnClickListener(new MuteClickListener());

        // The ad is shown only when a network is available and the splash screen has already
        // created the shared ad object.
        if (isOnline()) {
            if (prankhub_Splash1Activity.interstitialAd != null) {
                prankhub_Splash1Activity.interstitialAd.show();
            }
        }
    }

    /**
     * Finishing returns to whatever screen started this activity; the chat button's listener does
     * the same.
     */
    class EndCallClickListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    class SpeakerClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Each tap flips the selected flag, so two taps restore the original state.
            if (speaker_btn.isSelected()) {
                speaker_btn.setSelected(false);
            } else {
                speaker_btn.setSelected(true);
            }
        }
    }

    class ChatClickListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    class MuteClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (mute_btn.isSelected()) {
                mute_btn.setSelected(false);
            } else {
                mute_btn.setSelected(true);
            }
        }
    }
}
