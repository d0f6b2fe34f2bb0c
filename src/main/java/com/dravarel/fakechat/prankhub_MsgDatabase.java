/*
 * Stores chat messages in a single SQLite table, messages_v2, where every row carries the id of
 * the conversation it belongs to. One helper is shared through getInstance. insert, update and
 * updatePicture write rows, and get rebuilds a conversation's messages as prankhub_Msg objects.
 * deleteConversation removes all of a conversation's messages, and prankhub_MainActivity calls it
 * before deleting the conversation itself.
 */
package com.dravarel.fakechat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class prankhub_MsgDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "MessagesFakeChat.db";

    public static final int DATABASE_VERSION = 1;

    /**
     * Created on the first getInstance call and reused for every later call, whatever context is
     * passed then.
     */
    private static prankhub_MsgDatabase instance;

    private static final String TABLE_NAME = "messages_v2";

    static prankhub_MsgDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new prankhub_MsgDatabase(context);
        }
        return instance;
    }

    private prankhub_MsgDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id is AUTOINCREMENT, so ids keep rising and are not reused after deletes, which lets
        // inserted_id treat the highest id as the newest row.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `messages_v2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `conversationId` INTEGER, `msg` VARCHAR, `picture` VARCHAR, `time` VARCHAR, `type` INTEGER, `readStatus` INTEGER)");
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long insert(int conversationId, prankhub_Msg msg) {
        ContentValues values = new ContentValues();
        values.put("conversationId", conversationId);
        values.put("msg", msg.getMessage());
        values.put("picture", msg.getPicture());
        values.put("time", msg.getTime());
        values.put("type", msg.getType());
        values.put("readStatus", msg.getReadStatus());
        return this.getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * Rewrites every column except picture for the row with this id; updatePicture handles the
     * picture separately.
     */
    public void update(int id, int conversationId, String msg, String time, int type, int readStatus) {
        ContentValues values = new ContentValues();
        values.put("conversationId", conversationId);
        values.put("msg", msg);
        values.put("time", time);
        values.put("type", type);
        values.put("readStatus", readStatus);
        this.getWritableDatabase().update(TABLE_NAME, values, "`id`=" + id, null);
    }

    public void updatePicture(int id, int conversationId, String picture) {
        ContentValues values = new ContentValues();
        values.put("conversationId", conversationId);
        values.put("picture", picture);

        this.getWritableDatabase().update(TABLE_NAME, values, "`id`=" + id, null);
    }

    /**
     * Returns true only when a row with this id existed and was removed.
     */
    boolean delete(int id) {
        return this.getReadableDatabase().delete(TABLE_NAME, "`id`='" + id + "'", null) > 0;
    }

    /**
     * Removes every message of the conversation and returns true only if at least one existed, so
     * a conversation with no messages gives false.
     */
    public boolean deleteConversation(int conversationId) {
        return this.getReadableDatabase().delete(TABLE_NAME, "`conversationId`='" + conversationId + "'", null) > 0;
    }

    /**
     * Returns the rows in the order the query yields them; an unknown conversation id gives an
     * empty list, never null. Each row goes through the no-arg constructor, and its clock time is
     * then replaced by the stored time.
     */
    ArrayList<prankhub_Msg> get(int conversationId) {
        ArrayList<prankhub_Msg> msgs = new ArrayList<prankhub_Msg>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = database.rawQuery("SELECT * FROM `messages_v2` WHERE `conversationId`=" + conversationId, null);
        if (c.moveToFirst()) {
            do {
                String msgfield = c.getString(c.getColumnIndex("msg"));
                String picture = c.getString(c.getColumnIndex("picture"));
                String time = c.getString(c.getColumnIndex("time"));
                int type = c.getInt(c.getColumnIndex("type"));
                int readStatus = c.getInt(c.getColumnIndex("readStatus"));
                prankhub_Msg msg = new prankhub_Msg();
                msg.setMessage(msgfield);
                msg.setPicture(picture);
                msg.setTime(time);
                msg.setType(type);
                msg.setReadStatus(readStatus);
                msgs.add(msg);
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return msgs;
    }

    /**
     * Reads the row with the highest id, which is the most recently inserted message, and returns
     * 0 when the table is empty. LIMIT 1 means the loop body runs at most once.
     */
    public int inserted_id() {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor c = database.rawQuery("SELECT * FROM `messages_v2` ORDER BY `id` DESC LIMIT 1", null);
        int id = 0;
        if (c.moveToFirst()) {
            do {
                id = c.getInt(c.getColumnIndex("id"));
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return id;
    }

    /**
     * Deletes the messages of every conversation.
     */
    public void empty() {
        this.getReadableDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * Runs only when DATABASE_VERSION is raised above an installed database's version; as written
     * it changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
