/*
 * Stores conversation headers in SQLite, in table conversations_v2 of FakeChat.db, through one
 * lazily created helper. Each conversation's messages are kept in
 * prankhub_MainActivity.msgDatabase, keyed by conversation id. insert writes the header, finds the
 * highest id and files every message under it; get reads all headers and attaches each one's
 * messages. update, delete and empty touch only the header table.
 */
package com.dravarel.fakechat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class prankhub_ConversationDatabase extends SQLiteOpenHelper {
    /**
     * Shared helper returned by getInstance; it stays for the life of the process once created.
     */
    private static prankhub_ConversationDatabase instance;
    private static final String TABLE_NAME = "conversations_v2";
    private static final String DATABASE_NAME = "FakeChat.db";

    /**
     * Only the first call's context builds the helper; contexts passed later are ignored.
     */
    static prankhub_ConversationDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new prankhub_ConversationDatabase(context);
        }

        return instance;
    }

    private prankhub_ConversationDatabase(Context context) {
        // Schema version 1. SQLiteOpenHelper calls onCreate only when the database file is first
        // created.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // friendName has INTEGER affinity, so SQLite keeps names as text unless they look like
        // numbers. A name such as "123" is stored as the integer 123, and getString reads it back
        // as "123".
        db.execSQL(""
                + "CREATE TABLE IF NOT EXISTS `" + TABLE_NAME + "` ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`friendName` INTEGER, "
                + "`lastSeen` VARCHAR, "
                + "`userPictureUrl` VARCHAR, "
                +"`backgroundImageUrl` VARCHAR"
                + ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Returns SQLiteDatabase.insert's new row id, or -1 on failure. Messages are linked by
     * inserted_id(), which equals the new row's id after a successful insert. AUTOINCREMENT means
     * ids are never reused, even after deletes.
     */
    long insert(prankhub_Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put("friendName", conversation.getFriendName());
        values.put("lastSeen", conversation.getLastSeen());
        values.put("userPictureUrl", conversation.getUserPictureUrl());
        values.put("backgroundImageUrl",conversation.getBackgroundImageUrl());

        long result = getWritableDatabase().insert(TABLE_NAME, null, values);

        // Must run after the insert, so the new row is the highest id when the lookup runs.
        int inserted_id = inserted_id();
        if (conversation.getMessagesArray() != null) {
            ArrayList<prankhub_Msg> msgs = conversation.getMessagesArray();
            for (int i = 0; i < msgs.size(); i++) {
                prankhub_MainActivity.msgDatabase.insert(inserted_id, msgs.get(i));
            }
        }

        return result;
    }

    void update(prankhub_Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put("friendName", conversation.getFriendName());
        values.put("lastSeen", conversation.getLastSeen());
        values.put("userPictureUrl", conversation.getUserPictureUrl());
        values.put("backgroundImageUrl", conversation.getBackgroundImageUrl());

        // Overwrites only the header row whose id equals conversation.id; no row changes if that
        // id doesn't exist, and messages are not touched.
        getWritableDatabase().update(TABLE_NAME, values, "`id`=" + conversation.id, null);
    }

    /**
     * True when at least one row was removed. The quoted id is text, but SQLite applies the
     * column's INTEGER affinity and compares it as a number, so '5' matches id 5. The
     * conversation's messages stay in msgDatabase.
     */
    boolean delete(int contact_id) {
        int deleteRows = getReadableDatabase().delete(TABLE_NAME, "`id`='" + contact_id + "'", null);

        if (deleteRows > 0) {
            return true;
        } else {
            return false;
        }
    }

    ArrayList<prankhub_Conversation> get() {
        ArrayList<prankhub_Conversation> all = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        // WHERE 1 matches every row; without ORDER BY, rows come back in the table's storage
        // order.
        Cursor cursor = db.rawQuery("SELECT * FROM `" + TABLE_NAME + "` WHERE 1", null);
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String friendName = cursor.getString(cursor.getColumnIndex("friendName"));
                String lastSeen = cursor.getString(cursor.getColumnIndex("lastSeen"));
                String userPictureUrl = cursor.getString(cursor.getColumnIndex("userPictureUrl"));
                String backgroundImageUrl = cursor.getString(cursor.getColumnIndex("backgroundImageUrl"));

                // Runs one message query per conversation row, so loading N conversations takes N
                // + 1 queries.
                ArrayList<prankhub_Msg> msgs = prankhub_MainActivity.msgDatabase.get(id);

                prankhub_Conversation conversation = new prankhub_Conversation();
                conversation.id = id;
                conversation.setFriendName(friendName);
                conversation.setLastSeen(lastSeen);
                conversation.setUserPictureUrl(userPictureUrl);
                conversation.setMessagesArray(msgs);
                conversation.setBackgroundImageUrl(backgroundImageUrl);


                all.add(conversation);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Closing here means the next getReadableDatabase or getWritableDatabase call reopens the
        // database.
        db.close();

        return all;
    }

    /**
     * Returns the highest id in the table, or 0 when the table is empty. DESC LIMIT 1 returns at
     * most one row, so the loop body runs at most once.
     */
    int inserted_id() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM `" + TABLE_NAME + "` ORDER BY `id` DESC LIMIT 1", null);
        int id=0;
        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(cursor.getColumnIndex("id"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return id;
    }

    /**
     * A null where clause deletes every conversation row; their messages in msgDatabase are left
     * as they are.
     */
    public void empty() {
        getReadableDatabase().delete(TABLE_NAME, null, null);
    }
}
