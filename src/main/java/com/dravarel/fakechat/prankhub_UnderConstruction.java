/*
 * Screen that only displays the activity_under_construction layout and holds no state or logic of
 * its own.
 */
package com.dravarel.fakechat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class prankhub_UnderConstruction extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_under_construction);
    }
}
