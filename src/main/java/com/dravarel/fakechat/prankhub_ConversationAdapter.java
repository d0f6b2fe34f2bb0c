/*
 * Renders a conversation's messages as chat rows in a ListView. Each message's type chooses one of
 * four layouts (user text, friend text, user picture, friend picture), and recycled views are
 * reused per type. getView sets top spacing between sender runs, fills the text with enlarged
 * emoji and read ticks, loads any picture from a file path and sets the time. The list is the same
 * one passed to ArrayAdapter, so both see the same messages.
 */
package com.dravarel.fakechat;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

class prankhub_ConversationAdapter extends ArrayAdapter<prankhub_Msg> {
    private Context context;
    private ArrayList<prankhub_Msg> msgs;

    public prankhub_ConversationAdapter(Context context, ArrayList<prankhub_Msg> msgs) {
        super(context, 0, msgs);
        this.context = context;
        this.msgs = msgs;
    }

    @Override
    public prankhub_Msg getItem(int i) {
        return msgs.get(i);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 to 3), so ListView
        // keeps a separate recycle pool per layout and convertView always matches its type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // getView only inflates a layout for types 0 to 3.
        return msgs.get(position).getType();
    }

    @Override
    public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View layout = null;
        prankhub_Msg msg = getItem(position);

        int type = getItemViewType(position);
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0) {
                layout = vi.inflate(R.layout.conversation_user, parent, false);
            } else if (type == 1) {
                layout = vi.inflate(R.layout.conversation_friend, parent, false);
            } else if (type == 2) {
                layout = vi.inflate(R.layout.conversation_user_picture, parent, false);
            } else if (type == 3) {
                layout = vi.inflate(R.layout.conversation_friend_picture, parent, false);
            }
        } else {
            layout = convertView;
        }
        // Padding is reset first because a recycled view may still carry the spacing from the
        // position it showed before.
        layout.setPadding(0, 0, 0, 0);
        Configuration config = context.getResources().getConfiguration();
        int rtl = config.getLayoutDirection();

        // Extra top spacing for the first message and whenever the sender changes
        if (position == 0) {
            layout.setPadding(0, 50, 0, 0);
        } else {
            // Picture types are folded into their sender's text type so only a change of sender
            // counts. A user picture (2) after a user text (0) gets no gap, while a friend text
            // (1) after it gets 10 pixels of top padding.
            int prevType = getItem(position - 1).getType();
            if (prevType == 2) {
                prevType = 0;
            }
            if (prevType == 3) {
                prevType = 1;
            }
            int itemType = msg.getType();
            if (itemType == 2) {
                itemType = 0;
            }
            if (itemType == 3) {
                itemType = 1;
            }
            if (itemType != prevType) {
                layout.setPadding(0, 10, 0, 0);
            }
        }

        // Types 0 and 1 are text layouts. Emoji are drawn at 1.5 times the text size, so 14px text
        // gives 21px emoji after the int cast truncates.
        if (type <= 1) {
            EmojiconTextView msgTextView = (EmojiconTextView) layout.findViewById(R.id.msgTextView);
            msgTextView.setEmojiconSize((int) (msgTextView.getTextSize() * 1.5));
            msgTextView.setText(msg.getMessage());

            // Read ticks appear only on the user's own text messages. Status 0, 1 and 2 map to one
            // gray tick, two gray ticks and two blue ticks; any other value leaves the icon as it
            // was.
            if (msg.getType() == 0) {
                ImageView readStatus = (ImageView) layout.findViewById(R.id.readStatus);
                switch (msg.getReadStatus()) {
                    case 0:
                        readStatus.setImageResource(R.drawable.v_1_gray);
                        break;
                    case 1:
                        readStatus.setImageResource(R.drawable.v_2_gray);
                        break;
                    case 2:
                        readStatus.setImageResource(R.drawable.v_2_blues);
                        break;
                }
            }
        }

        // The picture is decoded from its file path on every bind. Drawable.createFromPath returns
        // null if the file can't be read, which leaves the image empty. Read ticks for picture
        // messages use the same 0, 1, 2 mapping as text.
        ImageView msgPicture = (ImageView) layout.findViewById(R.id.msgPicture);
        if (msg.getPicture() != null) {
            Drawable d = Drawable.createFromPath(msg.getPicture());
            msgPicture.setImageDrawable(d);
            msgPicture.setVisibility(View.VISIBLE);
            ImageView readStatus = (ImageView) layout.findViewById(R.id.readStatus);
            switch (msg.getReadStatus()) {
                case 0:
                    readStatus.setImageResource(R.drawable.v_1_gray);
                    break;
                case 1:
                    readStatus.setImageResource(R.drawable.v_2_gray);
                    break;
                case 2:
                    readStatus.setImageResource(R.drawable.v_2_blues);
                    break;
            }
        }

        // The time is set for every type, so all four layouts must contain timeTextView.
        TextView timeTextView = (TextView) layout.findViewById(R.id.timeTextView);
        timeTextView.setText(msg.getTime());

        return layout;
    }
}
