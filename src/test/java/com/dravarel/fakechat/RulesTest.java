/*
 * Checks the app's rules under Robolectric, using the inherited app context and the helpers open,
 * openList and store. msg() builds message rows for the conversation adapter, which renders them.
 * Editor activities are opened with extras, clicked through, and then judged by their views or
 * result intent. One conversation is stored and read back through the database. clockAt shifts the
 * default time zone so a new message's time stamp is known in advance.
 */
package com.dravarel.fakechat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTestBase {

    /**
     * Types 0 and 1 carry text, while types 2 and 3 get an empty text and a picture path instead,
     * so the same helper feeds both row layouts.
     */
    private static prankhub_Msg msg(int type, int readStatus) {
        prankhub_Msg msg = new prankhub_Msg(type < 2 ? "text" : "", "10:00", type);
        msg.setReadStatus(readStatus);
        if (type >= 2) {
            msg.setPicture("/nowhere.png");
        }
        return msg;
    }

    @Test
    public void messageRowsTakeTheirTypesLayoutSpacingAndTicks() {
        ArrayList<prankhub_Msg> msgs = new ArrayList<>(Arrays.asList(msg(0, 2), msg(2, 1), msg(1, 0), msg(3, 0), msg(0, 0), msg(0, 1)));
        prankhub_ConversationAdapter adapter = new prankhub_ConversationAdapter(app, msgs);
        // Expected top padding is 50 on the first row. After that, it is 10 where the type's
        // parity changes from the row above (type 2 then 1, type 3 then 0) and 0 where it stays
        // (type 0 then 2, 1 then 3, 0 then 0).
        int[] top = {50, 0, 10, 0, 10, 0};
        // A 0 marks the row whose layout has no readStatus view, here the type-1 row. Otherwise
        // read status 2, 1 and 0 show two blue, two gray and one gray ticks.
        int[] tick = {R.drawable.v_2_blues, R.drawable.v_2_gray, 0, R.drawable.v_1_gray, R.drawable.v_1_gray, R.drawable.v_2_gray};
        for (int i = 0; i < msgs.size(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, and the
            // FrameLayout gives it a parent to lay out against.
            View row = adapter.getView(i, null, new FrameLayout(app));
            assertEquals("row " + i, top[i], row.getPaddingTop());
            assertEquals(msgs.get(i).getType() < 2, row.findViewById(R.id.msgTextView) != null);
            assertEquals(msgs.get(i).getType() >= 2, row.findViewById(R.id.msgPicture) != null);
            ImageView readStatus = row.findViewById(R.id.readStatus);
            if (tick[i] == 0) {
                assertNull(readStatus);
            } else {
                assertEquals("row " + i, tick[i], shadowOf(readStatus.getDrawable()).getCreatedFromResId());
            }
        }
    }

    /**
     * Opens the list screen first, then the conversation screen with this picture path. It returns
     * the side of the shown bitmap after checking that it is square.
     */
    private int headerPictureWidth(String path) {
        openList();
        prankhub_Conversation conversation = new prankhub_Conversation();
        conversation.setUserPictureUrl(path);
        Intent intent = new Intent(app, prankhub_ConversationActivity.class).putExtra("conversation", conversation);
        Bitmap shown = ((BitmapDrawable) open(prankhub_ConversationActivity.class, intent).userPicture.getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), shown.getHeight());
        return shown.getWidth();
    }

    @Test
    public void headerPictureIsCroppedSquareOrFallsBackToTheAvatar() throws Exception {
        // Both 60x80 and 80x60 come out 60 wide, so the crop takes the shorter side whichever way
        // the picture is oriented.
        for (int[] size : new int[][]{{60, 80}, {80, 60}}) {
            File file = new File(app.getFilesDir(), size[0] + "x" + size[1] + ".png");
            Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
            assertEquals(60, headerPictureWidth(file.getPath()));
        }
        // A path with no file behind it shows the avatar instead, which is 96 pixels wide here.
        assertEquals(96, headerPictureWidth("/gone.png"));
    }

    @Test
    public void editedMessageTypeFollowsTextAndAuthorAndTicksFollowTheTag() {
        // Each case is text, author switch and expected type. Empty text adds 2 and an unchecked
        // switch adds 1, e.g. ("", false) gives 2 + 1 = 3.
        Object[][] cases = {{"new", true, 0}, {"new", false, 1}, {"", true, 2}, {"", false, 3}};
        for (Object[] c : cases) {
            Intent intent = new Intent().putExtra("msg", new prankhub_Msg("old", "10:00", 1)).putExtra("position", 4);
            prankhub_EditMessageActivity edit = open(prankhub_EditMessageActivity.class, intent);
            edit.msgEditText.setText((String) c[0]);
            edit.authorSwitch.setChecked((Boolean) c[1]);
            // Choosing readStatus2 is what makes the saved read status 2 in every case.
            edit.readStatus2.performClick();
            edit.timeEditText.setText("08:15");
            edit.saveChangesButton.performClick();

            prankhub_Msg saved = (prankhub_Msg) shadowOf(edit).getResultIntent().getSerializableExtra("msg");
            assertEquals(c[2], saved.getType());
            // Blank text keeps the message's old wording rather than saving an empty one.
            assertEquals(((String) c[0]).isEmpty() ? "old" : "new", saved.getMessage());
            assertEquals(2, saved.getReadStatus());
            assertEquals("08:15", saved.getTime());
            // The position extra is passed through unchanged so the caller knows which row to
            // replace.
            assertEquals(4, shadowOf(edit).getResultIntent().getIntExtra("position", -1));
        }

        // A type-2 picture message hides the text field and the first tick choice, and it opens
        // with the author switch on.
        Intent picture = new Intent().putExtra("msg", msg(2, 0));
        prankhub_EditMessageActivity edit = open(prankhub_EditMessageActivity.class, picture);
        assertEquals(View.INVISIBLE, edit.messageFieldLayout.getVisibility());
        assertEquals(View.INVISIBLE, edit.readStatus0.getVisibility());
        assertEquals(true, edit.authorSwitch.isChecked());
    }

    @Test
    public void lastSeenChoicesSetTheFieldAndOnlyCustomLeavesItEditable() {
        Intent intent = new Intent().putExtra("conversation", new prankhub_Conversation());
        prankhub_EditConversationActivity edit = open(prankhub_EditConversationActivity.class, intent);
        ((RadioButton) edit.findViewById(R.id.typing_radioButton)).setChecked(true);
        assertEquals("typing…", edit.lastSeenEditText.getText().toString());

        // Switching to custom overwrites this typed text with the default "last seen today" and
        // leaves the field editable. Online then fixes the text and disables the field.
        edit.lastSeenEditText.setText("typed");
        ((RadioButton) edit.findViewById(R.id.custom_radioButton)).setChecked(true);
        assertEquals("last seen today", edit.lastSeenEditText.getText().toString());
        assertEquals(true, edit.lastSeenEditText.isEnabled());

        ((RadioButton) edit.findViewById(R.id.online_radioButton)).setChecked(true);
        assertEquals("online", edit.lastSeenEditText.getText().toString());
        assertEquals(false, edit.lastSeenEditText.isEnabled());
    }

    @Test
    public void storedConversationComesBackWithItsMessages() {
        prankhub_Msg picture = msg(3, 2);
        // The picture message carries type 3, read status 2 and a path, so the round trip checks
        // all three.
        prankhub_Conversation stored = store("Ann", new prankhub_Msg("hi", "09:41", 0), picture);
        stored.setLastSeen("online");
        stored.setBackgroundImageUrl("/bg.png");
        // Fields changed after store() reach the database only through this update.
        prankhub_ConversationDatabase.getInstance(app).update(stored);

        prankhub_Conversation back = prankhub_ConversationDatabase.getInstance(app).get().get(0);
        assertEquals(stored.id, back.id);
        assertEquals("Ann", back.getFriendName());
        assertEquals("online", back.getLastSeen());
        assertEquals("/bg.png", back.getBackgroundImageUrl());
        assertEquals(2, back.getMessagesArray().size());
        assertEquals("09:41", back.getMessagesArray().get(0).getTime());
        prankhub_Msg last = back.getMessagesArray().get(1);
        assertEquals(Arrays.asList(3, 2, "/nowhere.png"), Arrays.asList(last.getType(), last.getReadStatus(), last.getPicture()));
    }

    @Test
    public void unsetPreferenceReadsFalse() {
        // A missing key comes back as the string "false", not null.
        assertEquals("false", prankhub_Prefs.getPreference(app, "never set"));
    }

    @Test
    public void lastMessageIsEmptyWithoutAListAMessageOrItsText() {
        prankhub_Conversation conversation = new prankhub_Conversation();
        // A null list, an empty list and a last message with null text all read "(empty)". The
        // earlier message's text is never used.
        assertEquals("(empty)", conversation.getLastMessage());
        conversation.setMessagesArray(new ArrayList<prankhub_Msg>());
        assertEquals("(empty)", conversation.getLastMessage());
        conversation.getMessagesArray().add(new prankhub_Msg("first", "10:00", 0));
        conversation.getMessagesArray().add(new prankhub_Msg(null, "10:01", 2));
        assertEquals("(empty)", conversation.getLastMessage());
    }

    /** Sets the clock that Calendar reads to this time of day, a few seconds past the minute. */
    private static void clockAt(int hour, int minute) {
        long day = 24 * 3600 * 1000L;
        // Takes the target time of day plus 5 s, minus the current UTC time of day, modulo a day.
        // For example, target 12:30 at 10:00 UTC gives 45,005,000 - 36,000,000 = 9,005,000 ms.
        long offset = ((hour * 60 + minute) * 60 * 1000L + 5000 - System.currentTimeMillis() % day) % day;
        // Brings the offset into half a day either way. For example, target 01:00 at 23:00 UTC
        // gives -79,199,995, which is below -43,200,000, so a day is added, giving +7,200,005.
        offset = offset > day / 2 ? offset - day : offset < -day / 2 ? offset + day : offset;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    @Test
    public void newMessageIsStampedOnA24HourClock() {
        // The old zone is kept so the finally block can put it back for later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            clockAt(12, 30);
            assertEquals("12:30", new prankhub_Msg().getTime());
            clockAt(15, 7);
            assertEquals("15:07", new prankhub_Msg().getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedBitmapKeepsItsSizeWithTransparentCorners() {
        Bitmap square = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        Bitmap round = prankhub_ImageHelper.getRoundedCornerBitmap(square, 10);
        assertEquals(40, round.getWidth());
        assertEquals(30, round.getHeight());
        // With radius 10 the corner pixel is cut away, while the centre keeps the original red.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertEquals(Color.RED, round.getPixel(20, 15));
    }
}
