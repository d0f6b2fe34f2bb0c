/*
 * Serializable model of one chat conversation: database id, friend name, last-seen text, picture
 * and background URLs, an in-memory Bitmap and its message list. The default name and last-seen
 * strings are read from prankhub_MainActivity.mainContext when an instance is created, so that
 * context must be set before any conversation is constructed.
 */
package com.dravarel.fakechat;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

class prankhub_Conversation implements Serializable {
    /**
     * Filled from the row id when loaded from the database; update uses it to pick the row to
     * overwrite.
     */
    public int id;
    private String friendName = prankhub_MainActivity.mainContext.getString(R.string.contact_name);
    private String lastSeen = prankhub_MainActivity.mainContext.getString(R.string.last_seen_default);
    private String userPictureUrl;
    private String backgroundImageUrl;
    private Bitmap userPicture;
    private ArrayList<prankhub_Msg> messagesArray;

    String getFriendName() {
        return friendName;
    }

    String getLastSeen() {
        return lastSeen;
    }

    String getUserPictureUrl() {
        return userPictureUrl;
    }

    String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public Bitmap getUserPicture() {
        return userPicture;
    }

    ArrayList<prankhub_Msg> getMessagesArray() {
        return messagesArray;
    }

    void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public void setUserPicture(Bitmap userPicture) {
        this.userPicture = userPicture;
    }

    void setMessagesArray(ArrayList<prankhub_Msg> messagesArray) {
        this.messagesArray = messagesArray;
    }

    /**
     * Returns the text of the last message, or "(empty)" when the list is null or empty or that
     * text is null. For example, messages "hi" then a picture with null text give "(empty)", not
     * "hi".
     */
    String getLastMessage() {
        if (messagesArray == null) {
            return "(empty)";
        }

        if (messagesArray.size() > 0) {
            String msg = messagesArray.get(messagesArray.size() - 1).getMessage();

            if (msg != null) {
                return msg;
            }
        }

        return "(empty)";
    }
}
