/*
 * Tests the conversation screen, opened from the list as a user would through openConversation,
 * and the edit, call and picture flows it starts. Answers from the picker and edit screens go back
 * through receiveResult with the request the chat made, so each flow runs from the chat's start
 * call to its result handler. Saved pictures are read back from disk to check their path pattern
 * and the size each flow scales to. Messages and header fields are checked in the databases as
 * well as on screen.
 */
package com.dravarel.fakechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation screen and the screens it opens. */
public class ConversationScreenTest extends AppTestBase {

    /**
     * Sets the text, then clicks send, as typing and tapping would.
     */
    private static void send(prankhub_ConversationActivity chat, String text) {
        chat.messageEditText.setText(text);
        chat.sendButton.performClick();
    }

    /** Hands the picker's answer back for the request the screen made last. */
    private static void pick(prankhub_ConversationActivity chat, Uri picture) {
        // Takes the last request started for a result, which must be the picture picker, and
        // answers it with the content URI that picture registered.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private static Bitmap saved(String path) {
        // Each saved picture must sit in a FakeChat folder with a FakeChat_ prefix and a .png
        // suffix; the path doubles as the failure message.
        assertTrue(path, path.contains("/FakeChat/FakeChat_") && path.endsWith(".png"));
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void headerShowsNameLastSeenAndRoundPictureAndBackReturnsTheConversation() {
        prankhub_ConversationActivity chat = openConversation().get();
        assertEquals("Contact", chat.userNameTextView.getText().toString());
        assertEquals("last seen today", chat.lastSeenTextView.getText().toString());
        assertEquals(View.VISIBLE, chat.lastSeenTextView.getVisibility());
        Bitmap round = ((BitmapDrawable) chat.userPicture.getDrawable()).getBitmap();
        assertEquals(96, round.getWidth());

        send(chat, "hi");
        // The back arrow finishes with RESULT_OK, the position and the updated conversation, which
        // the list uses to replace its row.
        chat.backArrow.performClick();
        assertTrue(chat.isFinishing());
        Intent result = shadowOf(chat).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        assertEquals(0, result.getIntExtra("position", -1));
        assertEquals("hi", ((prankhub_Conversation) result.getSerializableExtra("conversation")).getLastMessage());
    }

    @Test
    public void emptyLastSeenIsHidden() {
        prankhub_ConversationActivity first = openConversation().get();
        // Changes the copy held by the first screen, then opens a second screen with it directly,
        // without going through the list.
        first.conversation.setLastSeen("");
        Intent intent = new Intent(app, prankhub_ConversationActivity.class).putExtra("conversation", first.conversation);
        assertEquals(View.GONE, open(prankhub_ConversationActivity.class, intent).lastSeenTextView.getVisibility());
    }

    @Test
    public void sendStoresTypedTextAsTheCurrentAuthorsMessage() {
        prankhub_ConversationActivity chat = openConversation().get();
        // The camera icon shows only while the input is empty. Typing hides it, and sending clears
        // the input and brings it back.
        assertEquals(View.VISIBLE, chat.cameraImageView.getVisibility());
        chat.messageEditText.setText("one");
        assertEquals(View.GONE, chat.cameraImageView.getVisibility());
        assertEquals(View.VISIBLE, chat.msgAuthorBubble.getVisibility());
        chat.sendButton.performClick();
        assertEquals(View.VISIBLE, chat.cameraImageView.getVisibility());

        // Tapping the author bubble switches the author, so the first message has type 1 and the
        // second type 0. The empty send adds nothing, leaving two messages.
        chat.setNextMessageAuthor(chat.msgAuthorBubble);
        send(chat, "two");
        send(chat, "");

        assertEquals(2, chat.msgs.size());
        assertEquals(1, chat.msgs.get(0).getType());
        assertEquals(0, chat.msgs.get(1).getType());
        assertEquals(2, chat.listView.getAdapter().getCount());
        assertEquals("two", prankhub_MainActivity.msgDatabase.get(chat.conversation.id).get(1).getMessage());
    }

    @Test
    public void emojiPanelTogglesTypesAndClosesOnFirstBack() {
        prankhub_ConversationActivity chat = openConversation().get();
        assertEquals(View.GONE, chat.emojicons.getVisibility());
        chat.toggleEmojiKeyboard(chat.emojiToggleImageView);
        assertEquals(View.VISIBLE, chat.emojicons.getVisibility());

        chat.messageEditText.setText("a");
        chat.messageEditText.setSelection(1);
        // U+1F600 lies outside the basic plane, so it is inserted at the cursor as a two-char
        // surrogate pair. One backspace removes both chars.
        chat.onEmojiconClicked(Emojicon.fromCodePoint(0x1F600));
        assertEquals("a\uD83D\uDE00", chat.messageEditText.getText().toString());
        chat.onEmojiconBackspaceClicked(null);
        assertEquals("a", chat.messageEditText.getText().toString());

        // The first Back only closes the emoji panel; the second finishes the screen.
        chat.onBackPressed();
        assertEquals(View.GONE, chat.emojicons.getVisibility());
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void pictureMessageIsScaledSavedAndShownForTheCurrentAuthor() {
        prankhub_ConversationActivity chat = openConversation().get();
        chat.addPictureMsg(chat.cameraImageView);
        // The 2000 by 1000 picture keeps its 2:1 ratio and comes out 960 by 480.
        pick(chat, picture(2000, 1000));

        prankhub_Msg msg = chat.msgs.get(0);
        assertEquals(3, msg.getType());
        Bitmap bitmap = saved(msg.getPicture());
        assertEquals(960, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());
        assertEquals(msg.getPicture(), prankhub_MainActivity.msgDatabase.get(chat.conversation.id).get(0).getPicture());

        // A provider that gives no orientation row or column: the picture comes unrotated.
        Uri plain = picture(100, 50);
        // The 100 by 50 picture still comes out 960 wide, so small pictures are scaled up, not
        // only large ones down.
        shadowOf(app.getContentResolver()).setCursor(plain, orientation(false));
        chat.addPictureMsg(chat.cameraImageView);
        pick(chat, plain);
        assertEquals(960, saved(chat.msgs.get(1).getPicture()).getWidth());
    }

    /**
     * Native graphics mode gives real pixel colours, so getPixel can tell which part of the
     * picture was kept.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePictureIsSquaredSavedStoredAndShownRound() {
        prankhub_ConversationActivity chat = openConversation().get();
        chat.userPicture.performClick();
        // Green sides, a red square in the middle: the centre crop keeps only the red.
        Bitmap stripes = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        stripes.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(stripes).drawRect(100, 0, 200, 100, red);
        pick(chat, picture(stripes));

        Bitmap bitmap = saved(chat.conversation.getUserPictureUrl());
        // The 100 by 100 centre square is scaled to 500 by 500. Pixels 5 and 494 sit near both
        // edges and are red, so neither green side survived the crop.
        assertEquals(500, bitmap.getWidth());
        assertEquals(500, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(5, 250));
        assertEquals(Color.RED, bitmap.getPixel(494, 250));
        assertEquals(chat.conversation.getUserPictureUrl(), prankhub_MainActivity.conversationDatabase.get().get(0).getUserPictureUrl());
        assertEquals(500, ((BitmapDrawable) chat.userPicture.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void backgroundIsScaledSavedStoredAndShown() {
        prankhub_ConversationActivity chat = openConversation().get();
        shadowOf(chat).clickMenuItem(R.id.setTheBackground);
        // The 1000 by 2000 picture becomes 480 by 960, the same 2:1 scaling as messages but with
        // the long side vertical.
        pick(chat, picture(1000, 2000));

        Bitmap bitmap = saved(chat.conversation.getBackgroundImageUrl());
        assertEquals(480, bitmap.getWidth());
        assertEquals(960, bitmap.getHeight());
        assertEquals(chat.conversation.getBackgroundImageUrl(), prankhub_MainActivity.conversationDatabase.get().get(0).getBackgroundImageUrl());
        assertNotNull(((ImageView) chat.findViewById(R.id.bg)).getDrawable());
    }

    @Test
    public void editingTheHeaderUpdatesItAndTheStoredConversation() {
        prankhub_ConversationActivity chat = openConversation().get();
        chat.titleLayout.performClick();
        // The header tap opens the edit screen for a result; its result code and intent are handed
        // back as they were.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        prankhub_EditConversationActivity edit = open(prankhub_EditConversationActivity.class, request.intent);
        edit.contactNameEditText.setText("Zoe");
        ((RadioButton) edit.findViewById(R.id.online_radioButton)).setChecked(true);
        edit.saveChangesButton.performClick();
        shadowOf(chat).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        assertEquals("Zoe", chat.userNameTextView.getText().toString());
        // Choosing online sets the last-seen text to online, both on screen and in the stored
        // conversation.
        assertEquals("online", chat.lastSeenTextView.getText().toString());
        assertEquals("online", prankhub_MainActivity.conversationDatabase.get().get(0).getLastSeen());
    }

    @Test
    public void editingAMessageSavesOrDeletesItInPlace() {
        prankhub_ConversationActivity chat = openConversation().get();
        send(chat, "one");
        send(chat, "two");
        // The first pass changes message 0 to changed; the second pass deletes message 0. Only two
        // then remains, in memory and in the database.
        for (String change : new String[]{"changed", null}) {
            chat.listView.performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
            // Message taps use request code 100, not the list's 99.
            assertEquals(100, request.requestCode);
            prankhub_EditMessageActivity edit = open(prankhub_EditMessageActivity.class, request.intent);
            if (change != null) {
                edit.msgEditText.setText(change);
                edit.saveChangesButton.performClick();
            } else {
                edit.deleteMessageButton.performClick();
            }
            shadowOf(chat).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            if (change != null) {
                assertEquals("changed", chat.msgs.get(0).getMessage());
                assertEquals("changed", prankhub_MainActivity.msgDatabase.get(chat.conversation.id).get(0).getMessage());
            }
        }
        assertEquals(1, chat.msgs.size());
        assertEquals("two", prankhub_MainActivity.msgDatabase.get(chat.conversation.id).get(0).getMessage());
    }

    @Test
    public void callScreenShowsTheContactRunsAndCloses() {
        prankhub_ConversationActivity chat = openConversation().get();
        shadowOf(chat).clickMenuItem(R.id.menuVideo);
        // The video item only shows a toast; the phone item opens the call screen for this
        // contact.
        assertEquals("Video Call Under Construction", ShadowToast.getTextOfLatestToast());

        shadowOf(chat).clickMenuItem(R.id.menuPhone);
        prankhub_CallActivity call = openNext(chat, prankhub_CallActivity.class);
        assertEquals("Contact", ((TextView) call.findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.avatar_contact_call, shadowOf(call.userPicture.getDrawable()).getCreatedFromResId());
        call.speaker_btn.performClick();
        call.mute_btn.performClick();
        // Mute is pressed twice and ends unselected, while speaker, pressed once, stays selected.
        call.mute_btn.performClick();
        assertTrue(call.speaker_btn.isSelected());
        assertFalse(call.mute_btn.isSelected());
        call.end_call_btn.performClick();
        assertTrue(call.isFinishing());

        // An intent with no extras shows the name Unknown.
        call = open(prankhub_CallActivity.class, new Intent());
        assertEquals("Unknown", ((TextView) call.findViewById(R.id.name)).getText().toString());
        call.chat_btn.performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void leavingTheScreenStoresTheMessagesForTheNextOpening() {
        ActivityController<prankhub_ConversationActivity> controller = openConversation();
        prankhub_ConversationActivity chat = controller.get();
        // The message is added straight to the list without send, so only leaving the screen can
        // have stored it.
        chat.msgs.add(new prankhub_Msg("kept", "09:00", 0));
        // Pause and stop, with no destroy: the messages must be stored by onStop at the latest.
        controller.pause().stop();

        prankhub_MainActivity list = openList();
        list.listView.performItemClick(null, 0, 0);
        prankhub_ConversationActivity again = openNext(list, prankhub_ConversationActivity.class);
        assertEquals("kept", again.msgs.get(0).getMessage());
    }

    /**
     * Arabic right-to-left qualifiers make the screen use the mirrored input corner and back arrow
     * drawables.
     */
    @Test
    @Config(qualifiers = "ar-ldrtl")
    public void screenOpensRightToLeft() {
        prankhub_ConversationActivity chat = openConversation().get();
        assertEquals(R.drawable.white_corner_left, shadowOf(chat.inputCorner.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.back_arrow_right, shadowOf(chat.backArrow.getDrawable()).getCreatedFromResId());
    }
}
