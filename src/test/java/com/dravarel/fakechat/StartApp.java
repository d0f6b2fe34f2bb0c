package com.dravarel.fakechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part under Robolectric. It builds the launcher activity that the
 * manifest names, lets the splash delay pass, starts the screen the app asked for and prints it.
 * Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = build(launch);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Activity next = build(shadowOf(splash).getNextStartedActivity());
        // Runs what the new screen posted (the database answer) and the layout passes after it.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        System.out.println("Showing: " + next.getClass().getSimpleName());
        print(next.getWindow().getDecorView());
    }

    private static Activity build(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Started: " + type.getSimpleName());
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
