/*
 * Edits one chat message: its text, time, author side and a read status from 0 to 2. onCreate
 * reads a serialized message and its position from the intent, fills the fields and highlights the
 * current read-status tile. Each tile carries a tag "0" to "2", and tapping one highlights it and
 * writes that status. Save returns the updated message and position; delete returns only the
 * position, with no "msg" extra, both as RESULT_OK.
 */
package com.dravarel.fakechat;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

public class prankhub_EditMessageActivity extends AppCompatActivity implements View.OnClickListener {

    prankhub_Msg msg;
    View
            messageFieldLayout;
    EditText
            msgEditText,
            timeEditText;
    Button
            saveChangesButton,
            deleteMessageButton;
    Switch
            authorSwitch;
    LinearLayout
            readStatus0,
            readStatus1,
            readStatus2;

    int
            position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_message);

        initComponents();
        // Clearing the tile backgrounds first leaves only the tile picked in the switch below
        // highlighted.
        resetReadStatusButtons();
        readStatus0.setOnClickListener(this);
        readStatus1.setOnClickListener(this);
        readStatus2.setOnClickListener(this);

        Intent
                intent = getIntent();

        msg = (prankhub_Msg) intent.getSerializableExtra("msg");
        position = intent.getIntExtra("position", 0);

        msgEditText.setText(msg.getMessage());
        timeEditText.setText(msg.getTime());

        // A message with empty text hides the text field and all three read-status tiles, so only
        // the time and author switch can be edited.
        if (msg.getMessage().length() == 0) {
            messageFieldLayout.setVisibility(View.INVISIBLE);
            readStatus0.setVisibility(View.INVISIBLE);
            readStatus1.setVisibility(View.INVISIBLE);
            readStatus2.setVisibility(View.INVISIBLE);
        }

        // Types 0 and 2 are the switch-on author side, for text and empty messages; types 1 and 3
        // leave it unchecked.
        if (msg.getType() == 0 || msg.getType() == 2) {
            authorSwitch.setChecked(true);
        }

        // A read status outside 0 to 2 highlights no tile and leaves the stored value as it is.
        switch (msg.getReadStatus()){
            case 0:
                readStatus0.setBackgroundColor(getResources().getColor(R.color.primaryColor));
                msg.setReadStatus(0);
                break;
            case 1:
                readStatus1.setBackgroundColor(getResources().getColor(R.color.primaryColor));
                msg.setReadStatus(1);
                break;
            case 2:
                readStatus2.setBackgroundColor(getResources().getColor(R.color.primaryColor));
                msg.setReadStatus(2);
                break;
        }

        saveChangesButton.setOnClickListener(new SaveChangesClickListener());
        deleteMessageButton.setOnClickListener(new DeleteClickListener());
    }

    private void
    initComponents() {
        msgEditText = (EditText) findViewById(R.id.msgEditText);
        timeEditText = (EditText) findViewById(R.id.timeEditText);
        authorSwitch = (Switch) findViewById(R.id.authorSwitch);
        saveChangesButton = (Button) findViewById(R.id.saveChangesButton);
        deleteMessageButton = (Button) findViewById(R.id.deleteMessageButton);
        messageFieldLayout = findViewById(R.id.messageFieldLayout);
        readStatus0 = (LinearLayout) findViewById(R.id.readStatus0);
        readStatus1 = (LinearLayout) findViewById(R.id.readStatus1);
        readStatus2 = (LinearLayout) findViewById(R.id.readStatus2);
    }

    /**
     * setBackground needs API 16 (Jelly Bean), which the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resetReadStatusButtons() {
        readStatus0.setBackground(null);
        readStatus1.setBackground(null);
        readStatus2.setBackground(null);

    }

    @Override
    public void onClick(View v) {

        resetReadStatusButtons();
        v.setBackgroundColor(getResources().getColor(R.color.primaryColor));

        // The tag comes from the layout; a tag other than "0", "1" or "2" highlights the tile but
        // leaves the read status unchanged.
        switch (v.getTag().toString()) {
            case "0":
                msg.setReadStatus(0);
                break;
            case "1":
                msg.setReadStatus(1);
                break;
            case "2":
                msg.setReadStatus(2);
                break;
        }
    }

    class SaveChangesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Non-empty text becomes type 0 or 1, and empty text becomes 2 or 3; for example, an
            // empty field with the switch on saves type 2 and keeps the stored text.
            if (msgEditText.getText().toString().length() > 0) {
                msg.setMessage(msgEditText.getText().toString());
                msg.setType(authorSwitch.isChecked() ? 0 : 1);
            } else {
                msg.setType(authorSwitch.isChecked() ? 2 : 3);
            }

            // The time is saved whatever the message text is.
            msg.setTime(timeEditText.getText().toString());

            Intent
                    intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent
                    intent = new Intent();
            // Only the position is returned, so the caller can tell a delete from a save by the
            // missing "msg" extra.
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
