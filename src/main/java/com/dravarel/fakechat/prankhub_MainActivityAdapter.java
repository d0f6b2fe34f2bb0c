/*
 * Fills each list row from one conversation: the friend name, the last message and a round
 * picture. getView reuses a recycled row when it is given one. It reads the conversation at that
 * position from the same list that was handed to the base adapter. It rounds the picture with
 * prankhub_ImageHelper, using the picture's own width as the radius, which turns a square picture
 * into a circle.
 */
package com.dravarel.fakechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * One row a conversation: its round picture, friend name and last message.
 */
class prankhub_MainActivityAdapter extends ArrayAdapter<prankhub_Conversation> {
    private Context context;
    /**
     * The same list object the base adapter was built with, so the base class's count and this get
     * index the same entries.
     */
    private ArrayList<prankhub_Conversation> conversations;

    public prankhub_MainActivityAdapter(Context context, ArrayList<prankhub_Conversation> conversations) {
        super(context, 0, conversations);
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View layout = convertView;
        // Only a null convertView costs an inflate; passing false leaves attaching the row to the
        // list itself.
        if (layout == null) {
            layout = LayoutInflater.from(context).inflate(R.layout.conversation_list_item, parent, false);
        }
        prankhub_Conversation conversation = conversations.get(position);

        ((TextView) layout.findViewById(R.id.userNameTextView)).setText(conversation.getFriendName());
        ((TextView) layout.findViewById(R.id.lastMessageTextView)).setText(conversation.getLastMessage());

        // The stored picture, or the default avatar when there is none or its file is gone.
        Bitmap bmp = null;
        // The exists check skips a path whose file was deleted. A file that cannot be decoded
        // still gives null and falls through to the avatar below.
        if (conversation.getUserPictureUrl() != null && new File(conversation.getUserPictureUrl()).exists()) {
            bmp = BitmapFactory.decodeFile(conversation.getUserPictureUrl());
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar);
        }
        ((ImageView) layout.findViewById(R.id.userPicture)).setImageBitmap(prankhub_ImageHelper.getRoundedCornerBitmap(bmp, bmp.getWidth()));

        return layout;
    }
}
