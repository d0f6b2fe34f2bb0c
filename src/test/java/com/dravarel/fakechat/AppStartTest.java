/*
 * Robolectric tests that drive the first screens through their real lifecycles. The splash hands
 * off to the landing screen after a delay, and the landing grid is filled from a JSON file named
 * by the firebase.database.file system property. The exit, start and under-construction screens
 * are checked through the intents they start. Each test begins from AppTestBase's reset. Time only
 * moves when idle advances the main looper, so delayed work runs exactly at the chosen moments.
 */
package com.dravarel.fakechat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, landing, exit, start and under-construction screens. */
public class AppStartTest extends AppTestBase {

    /**
     * Clears the data file property after each test. Without this, a later test that opens the
     * landing screen without landingWith would read an earlier test's file.
     */
    @After
    public void dropDatabaseFile() {
        System.clearProperty("firebase.database.file");
    }

    @Test
    public void launchStartsPushAndAdsThenOpensLandingAfterThreeSeconds() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        prankhub_Splash1Activity splash = open(prankhub_Splash1Activity.class, launch);
        assertNotNull(prankhub_Splash1Activity.interstitialAd);
        assertNotNull(prankhub_Splash1Activity.mInterstitialAd);

        // 2900 ms is just under the three-second delay, so nothing has started yet. The next 100
        // ms reach 3000 and the hand-off runs.
        idle(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        openNext(splash, prankhub_Welcome2Activity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pushNotificationReachesTheSplashHandler() throws Exception {
        open(prankhub_Splash1Activity.class, null);
        // The first payload carries customkey, so the handler logs two lines; the second has no
        // such key and logs only its id. That gives three lines, in this order.
        OneSignal.receive("n-1", new JSONObject().put("customkey", "hello"));
        OneSignal.receive("n-2", new JSONObject());

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignalExample")) {
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList("NotificationID received: n-1", "customkey set with value: hello",
                "NotificationID received: n-2"), logged);
    }

    /**
     * Points the property at the file before the screen opens, then idles 100 ms so the data load
     * and grid fill have run before the caller looks.
     */
    private prankhub_Welcome2Activity landingWith(String json) throws Exception {
        File data = File.createTempFile("firebase", ".json");
        Files.write(data.toPath(), json.getBytes("UTF-8"));
        System.setProperty("firebase.database.file", data.getPath());
        prankhub_Welcome2Activity landing = open(prankhub_Welcome2Activity.class, null);
        idle(100);
        return landing;
    }

    /**
     * Entry z comes first in the data but has the higher appPosition, and its key sorts last. A
     * grid showing Zeta before Alpha therefore follows the data order, not appPosition and not key
     * order.
     */
    private static final String TWO_APPS = "{\"All_Image_Uploads_Database_3\": {"
            + "\"z\": {\"imageName\": \"Zeta\", \"imageURL\": \"android.resource://com.dravarel.fakechat/drawable/avatar\", \"appURL\": \"https://example.org/zeta\", \"appPosition\": 2},"
            + "\"a\": {\"imageName\": \"Alpha\", \"imageURL\": \"android.resource://com.dravarel.fakechat/drawable/avatar\", \"appURL\": \"https://example.org/alpha\", \"appPosition\": 1}}}";

    @Test
    public void landingShowsOneCellPerEntryInTheDataOrderAndTheNativeAd() throws Exception {
        prankhub_Welcome2Activity landing = landingWith(TWO_APPS);
        RecyclerView grid = landing.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getChildCount());
        assertEquals("Zeta", ((TextView) grid.getChildAt(0).findViewById(R.id.ImageNameTextView)).getText().toString());
        assertEquals("Alpha", ((TextView) grid.getChildAt(1).findViewById(R.id.ImageNameTextView)).getText().toString());

        ViewGroup nativeAd = landing.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        assertEquals("Stand-in ad", ((TextView) nativeAd.findViewById(R.id.native_ad_title)).getText().toString());

        // Left with Back before the data comes: the closed screen builds no grid.
        ActivityController<prankhub_Welcome2Activity> left = Robolectric.buildActivity(prankhub_Welcome2Activity.class).create();
        // The screen is only created, never started or resumed, before Back and destroy.
        left.get().onBackPressed();
        left.destroy();
        idle(100);
        assertNull(((RecyclerView) left.get().findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void offlineLandingStaysEmpty() throws Exception {
        // A null active network makes the screen see itself offline, so no cells are made even
        // though the data file is set.
        shadowOf((ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        prankhub_Welcome2Activity landing = landingWith(TWO_APPS);
        assertEquals(0, ((RecyclerView) landing.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void tappingACellOpensItsAppUrlOrToastsTheError() throws Exception {
        prankhub_Welcome2Activity landing = landingWith(TWO_APPS);
        RecyclerView grid = landing.findViewById(R.id.recyclerView);
        // Child 1 is Alpha in the data order, so Alpha's URL is the one expected in the view
        // intent.
        grid.getChildAt(1).findViewById(R.id.imageView).performClick();
        Intent view = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/alpha"), view.getData());

        // With activity checks on, nothing handles Zeta's URL, so the screen's start fails and
        // nothing is recorded. The test then repeats that same start to get the exact exception
        // message the toast must show.
        shadowOf(app).checkActivities(true);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        assertNull(shadowOf(landing).getNextStartedActivity());
        String error = null;
        try {
            landing.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/zeta")));
        } catch (ActivityNotFoundException e) {
            error = e.getMessage();
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void landingNextOpensStartAndBackOpensExit() {
        prankhub_Welcome2Activity landing = open(prankhub_Welcome2Activity.class, null);
        landing.next(null);
        openNext(landing, prankhub_Start4Activity.class);

        // Back goes to the exit prompt and finishes the landing screen, which is why the prompt's
        // no must start the landing screen again.
        landing.onBackPressed();
        openNext(landing, prankhub_ExitActivity.class);
        assertTrue(landing.isFinishing());
    }

    @Test
    public void exitYesLeavesAndNoReturnsToLanding() {
        prankhub_ExitActivity exit = open(prankhub_ExitActivity.class, null);
        exit.no(null);
        openNext(exit, prankhub_Welcome2Activity.class);
        assertTrue(exit.isFinishing());

        // A new exit screen, since the first one is already finishing.
        exit = open(prankhub_ExitActivity.class, null);
        exit.yes(null);
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    @Test
    public void startScreenShowsAdsStartsRatesAndShares() {
        prankhub_Start4Activity start = open(prankhub_Start4Activity.class, null);
        // One child in each container shows that the banner and the native ad view were added
        // during setup.
        assertEquals(1, ((ViewGroup) start.findViewById(R.id.fb_banner)).getChildCount());
        assertEquals(1, ((ViewGroup) start.findViewById(R.id.native_ad_container)).getChildCount());

        start.start(null);
        openNext(start, prankhub_MainActivity.class);

        // Activity checks are off by default, so the market URI is recorded even though nothing
        // handles it.
        start.rate(null);
        assertEquals(Uri.parse("market://details?id=com.dravarel.fakechat"), shadowOf(start).getNextStartedActivity().getData());

        // Without a market app the store's web page opens.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.dravarel.fakechat");
        // Registers a browser only for the web URL. With checks on, the market URI has no handler,
        // so rate falls back to the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        start.rate(null);
        assertEquals(web, shadowOf(start).getNextStartedActivity().getData());

        // Checks go back off so the chooser is recorded without needing a handler.
        shadowOf(app).checkActivities(false);
        start.share(null);
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is two newlines, the app name, the recommendation line, a blank line,
        // then the web store URL.
        assertEquals("\n\nFake Chat\nLet me recommend you this application\n\n" + web, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void underConstructionShowsItsLayout() {
        prankhub_UnderConstruction screen = open(prankhub_UnderConstruction.class, null);
        assertNotNull(screen.findViewById(android.R.id.content));
        // One child under the content frame shows that the screen set its layout.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
        assertFalse(screen.isFinishing());
    }
}
