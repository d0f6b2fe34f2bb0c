package com.dravarel.fakechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test on a new application: the app's singletons from an earlier test are dropped. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    Application app;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{prankhub_ConversationDatabase.class, prankhub_MsgDatabase.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        prankhub_Splash1Activity.interstitialAd = null;
        prankhub_Splash1Activity.mInterstitialAd = null;
        prankhub_MainActivity.mainContext = app;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the screen that the activity started last, with the intent it gave. */
    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The conversation list with the permissions already asked, as after the first start. */
    prankhub_MainActivity openList() {
        prankhub_Prefs.setPreference(app, "perm", "true");
        return open(prankhub_MainActivity.class, null);
    }

    /** Stores a conversation with these messages, as the databases keep them. */
    prankhub_Conversation store(String name, prankhub_Msg... msgs) {
        prankhub_MainActivity.msgDatabase = prankhub_MsgDatabase.getInstance(app);
        prankhub_Conversation conversation = new prankhub_Conversation();
        conversation.setFriendName(name);
        conversation.setMessagesArray(new ArrayList<>(Arrays.asList(msgs)));
        prankhub_ConversationDatabase.getInstance(app).insert(conversation);
        conversation.id = prankhub_ConversationDatabase.getInstance(app).inserted_id();
        return conversation;
    }

    /** A stored conversation opened by a tap on its row in the list, as the user does it. */
    ActivityController<prankhub_ConversationActivity> openConversation() {
        store("Contact");
        prankhub_MainActivity list = openList();
        list.listView.performItemClick(null, 0, 0);
        return controller(prankhub_ConversationActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /** A picture the picker hands back: content that the test registers as a PNG of that size, unrotated. */
    Uri picture(int width, int height) {
        return picture(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    Uri picture(Bitmap bitmap) {
        Uri uri = Uri.parse("content://com.dravarel.fakechat.test/pictures/" + bitmap.getWidth() + "x" + bitmap.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(app.getContentResolver()).setCursor(uri, orientation(true));
        return uri;
    }

    /** The provider's answer to the orientation query: one row with 0, or no row and no such column, where a read throws. */
    static BaseCursor orientation(final boolean found) {
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return found;
            }

            @Override
            public int getColumnIndex(String column) {
                return found ? 0 : -1;
            }

            @Override
            public int getInt(int column) {
                if (!found) {
                    throw new CursorIndexOutOfBoundsException(-1, 0);
                }
                return 0;
            }

            @Override
            public void close() {
            }
        };
    }
}
