/*
 * Tests the conversation list screen against the real databases that AppTestBase resets and fills.
 * Rows must show stored conversations, the menu adds one, and a tap opens a conversation for a
 * result that replaces its row. A long press asks before deleting, and the first start asks for
 * permissions. Rows are read through rowText, which measures and lays out the list first, because
 * a ListView creates no child rows before layout.
 */
package com.dravarel.fakechat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation list: listing, adding, opening, deleting, and the permission request. */
public class ConversationListTest extends AppTestBase {

    private static String rowText(ListView list, int row, int id) {
        list.measure(0, 0);
        // A 320 by 480 area is enough to lay out the two rows these tests read.
        list.layout(0, 0, 320, 480);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsStoredConversationsAndNoItemLabelOnlyWhenEmpty() {
        prankhub_MainActivity empty = openList();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noitem).getVisibility());

        // Stored in this order, Ann is row 0 and Bob is row 1.
        store("Ann", new prankhub_Msg("See you", "10:00", 1));
        store("Bob", new prankhub_Msg("Hi", "10:00", 1));
        prankhub_MainActivity list = openList();
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(View.GONE, list.findViewById(R.id.noitem).getVisibility());
        assertEquals("Ann", rowText(rows, 0, R.id.userNameTextView));
        assertEquals("See you", rowText(rows, 0, R.id.lastMessageTextView));
        assertEquals("Hi", rowText(rows, 1, R.id.lastMessageTextView));
        // Bob has no picture path, so his row still gets the default avatar.
        assertNotNull(((android.widget.ImageView) rows.getChildAt(1).findViewById(R.id.userPicture)).getDrawable());
    }

    @Test
    public void addItemStoresABlankConversationAndOpensIt() {
        prankhub_MainActivity list = openList();
        // The add item stores a conversation with the default name and last-seen text before
        // opening it.
        shadowOf(list).clickMenuItem(R.id.add_conversation);

        ArrayList<prankhub_Conversation> stored = prankhub_MainActivity.conversationDatabase.get();
        assertEquals(1, stored.size());
        assertEquals("Contact", stored.get(0).getFriendName());
        assertEquals("last seen today", stored.get(0).getLastSeen());

        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(prankhub_ConversationActivity.class.getName(), open.getComponent().getClassName());
        // The opened screen gets the stored copy with its database id, and position 0 because it
        // is the only row.
        assertEquals(stored.get(0).id, ((prankhub_Conversation) open.getSerializableExtra("conversation")).id);
        assertEquals(0, open.getIntExtra("position", -1));
    }

    @Test
    public void tappingOpensTheConversationAndItsResultReplacesTheEntry() {
        store("Ann", new prankhub_Msg("old", "10:00", 1));
        prankhub_MainActivity list = openList();
        ListView rows = list.findViewById(R.id.listView);
        rows.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // A row tap opens the conversation for a result, with request code 99.
        assertEquals(99, open.requestCode);

        prankhub_ConversationActivity chat = open(prankhub_ConversationActivity.class, open.intent);
        chat.messageEditText.setText("new");
        chat.sendButton.performClick();
        chat.onBackPressed();
        // The chat's own result intent is handed back with the first request. The list must
        // replace the entry at the returned position rather than add a row, which leaves one row
        // showing the new last message.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(chat).getResultIntent());

        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("new", rowText(rows, 0, R.id.lastMessageTextView));
    }

    @Test
    public void longPressThenYesDeletesTheConversationItsMessagesAndPicture() throws Exception {
        prankhub_Conversation kept = store("Ann", new prankhub_Msg("stays", "10:00", 1), new prankhub_Msg("too", "10:01", 0));
        prankhub_Conversation deleted = store("Bob", new prankhub_Msg("goes", "10:00", 1));
        File picture = new File(app.getFilesDir(), "bob.png");
        // A real file on disk, so the test can check that deleting the conversation removes it.
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        deleted.setUserPictureUrl(picture.getPath());
        prankhub_ConversationDatabase.getInstance(app).update(deleted);

        prankhub_MainActivity list = openList();
        ListView rows = list.findViewById(R.id.listView);
        // Position 1 is Bob, the second conversation stored.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs work that the dialog click posted to the main looper. The negative button keeps
        // both rows.
        idle(0);
        assertEquals(2, rows.getAdapter().getCount());

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(1, prankhub_MainActivity.conversationDatabase.get().size());
        assertFalse(picture.exists());
        // Bob's messages are gone while Ann's two remain, so only the deleted conversation's
        // messages are removed.
        assertTrue(prankhub_MainActivity.msgDatabase.get(deleted.id).isEmpty());
        assertEquals(2, prankhub_MainActivity.msgDatabase.get(kept.id).size());
    }

    @Test
    public void firstStartAsksForPermissionsAndARefusalIsStoredAndExplained() {
        String[] asked = {WRITE_EXTERNAL_STORAGE, CAMERA, READ_EXTERNAL_STORAGE};
        // controller runs setup, so the request is made during this first start, before the perm
        // preference exists.
        ActivityController<prankhub_MainActivity> first = controller(prankhub_MainActivity.class, null);
        ShadowActivity.PermissionsRequest request = shadowOf(first.get()).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(asked, request.requestedPermissions);

        // A rationale flag for the refused permission makes the screen explain it in a dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        first.get().onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The preference is stored even after a refusal, so the next opening below makes no
        // request.
        assertEquals("true", prankhub_Prefs.getPreference(app, "perm"));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());

        prankhub_MainActivity next = open(prankhub_MainActivity.class, null);
        assertNull(shadowOf(next).getLastRequestedPermission());
    }
}
