package com.dravarel.fakechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Asks whether to leave. Yes finishes the last screen and so leaves the app; no returns to the
 * landing screen.
 */
public class prankhub_ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
    }

    public void yes(View v) {
        finish();
    }

    public void no(View v) {
        startActivity(new Intent(this, prankhub_Welcome2Activity.class));
        finish();
    }
}
