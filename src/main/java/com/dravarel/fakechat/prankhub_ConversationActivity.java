/*
 * Shows one chat thread as an editable message list, where the user adds text or picture messages
 * for either side and changes the title, avatar and background. onCreate reads a serialized
 * conversation and a list position from the launching intent, binds msgs to the adapter and wires
 * the custom action bar. Pickers and editors report back through onActivityResult, keyed by
 * request code. Each change to msgs is followed by notifyDataSetChanged and
 * updateConversationMessagesSQL, which rewrites every stored message of conversation.id. Back, the
 * back arrow, onPause and onStop copy msgs into the conversation, and both back paths also return
 * it with its position as the activity result.
 */
package com.dravarel.fakechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Besides the activity itself, it serves as the list's click listener, which opens the message
 * editor, and as the emoji grid's listener, whose clicks and backspace are written into
 * messageEditText.
 */
public class prankhub_ConversationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    //Intent request codes
    private static final int EDIT_TITLE = 300;
    /**
     * Request codes 100 (message edit) and 200 (avatar pick) are written as literals elsewhere, so
     * any new code must avoid 100, 200, 300, 400 and 500 or onActivityResult will route its result
     * to the wrong branch.
     */
    private static final int SELECT_BACKGROUND = 400;
    private static final int ADD_PIC_MSG = 500; //picture msg


    ImageView backArrow, inputCorner, emojiToggleImageView, cameraImageView ;

    View mActionBarView;

    /**
     * The adapter is built on this exact list instance, so every add, remove or replace must
     * happen on this list and be followed by adapter.notifyDataSetChanged for the screen to match.
     */
    ArrayList<prankhub_Msg> msgs;
    /**
     * Holds 1 or 0 and is flipped by setNextMessageAuthor. Text messages use it directly as their
     * type, while picture messages map it to 3 when non-zero and 2 when zero.
     */
    int nextMessageAuthor = 1;

    /**
     * Replaced wholesale by the edited copy after EDIT_TITLE. conversationPosition is handed back
     * unchanged in every result so the caller can find the row to update.
     */
    prankhub_Conversation conversation;
    int conversationPosition;

    ActionBar actionBar;
    EmojiconEditText messageEditText;
    ImageView sendButton, msgAuthorBubble, userPicture;

    LinearLayout titleLayout;
    TextView userNameTextView;
    TextView lastSeenTextView;

    ListView listView;
    prankhub_ConversationAdapter adapter;
    /**
     * Read once in onCreate. Its layout direction decides whether mirrored drawables are used for
     * the input corner, the back arrow and the author bubble.
     */
    Configuration config;

    FrameLayout emojicons;

    NativeAd nativeAd;

    InterstitialAd interstitialAd;

    /**
     * Returns the MediaStore orientation in degrees for a picked image, or 0 when the query gives
     * no cursor, no row or no orientation column.
     */
    public static int getOrientation(Context context, Uri photoUri) {

        String[] projection = {MediaStore.Images.ImageColumns.DATA,MediaStore.Images.ImageColumns.ORIENTATION};

        Cursor cursor = context.getContentResolver().query(photoUri, projection,null , null, null);

        if (cursor == null) return 0;

        int column = cursor.getColumnIndex(projection[1]);
        int orientation = cursor.moveToFirst() && column >= 0 ? cursor.getInt(column) : 0;
        cursor.close();
        return orientation;

    }
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        // Starts as an empty list so the send and picture handlers always have a list, even when
        // the conversation carries no messages. It is swapped for the conversation's own list
        // before the adapter is created.
        msgs = new ArrayList<prankhub_Msg>();



        // Hides the loader when the int "advs" in the "prank" preferences is 1, which is also the
        // value used when the key has never been written.
        if (getSharedPreferences("prank",Context.MODE_PRIVATE).getInt("advs",1)==1) {
            findViewById(R.id.loader).setVisibility(View.GONE);
        }


        config = getResources().getConfiguration();
        inputCorner = (ImageView)findViewById(R.id.inputCorner);
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            inputCorner.setImageResource(R.drawable.white_corner_left);
        }

        //get the conversation object
        conversation = (prankhub_Conversation)getIntent().getSerializableExtra("conversation");
        // conversation is dereferenced here, so starting this activity without a "conversation"
        // extra throws a NullPointerException right away.
        Log.e("conversion", conversation.id+conversation.getFriendName()+"::"+conversation.getLastSeen());
        // Falls back to 0 when the caller did not pass a position, which then refers to the first
        // row in the caller's list.
        conversationPosition = getIntent().getIntExtra("position", 0); //set default in case does not exist

        //init the actionbar
        actionBar = getSupportActionBar();
        // Inflated with no parent. setCustomView attaches it, and only after that does getParent
        // return the Toolbar used below.
        mActionBarView = getLayoutInflater().inflate(R.layout.conversation_action_bar, null);
        actionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);	// Disable the default and RTL home button
        actionBar.setDisplayShowTitleEnabled(false); 	// Remove title in favor of custom navigation
        // setDisplayOptions replaces the whole flag mask, so the final state is custom view only,
        // whatever the three calls above set.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The cast assumes the custom view sits directly in the support Toolbar. Zero content
        // insets let the back arrow and avatar reach the screen edge.
        Toolbar parent =(Toolbar) mActionBarView.getParent();
        parent .setContentInsetsAbsolute(0,0);

        emojicons = (FrameLayout)findViewById(R.id.emojicons);
        // The emoji fragment is attached once here and stays hidden until toggleEmojiKeyboard
        // shows its container.
        setEmojiconFragment(false);
        emojicons.setVisibility(View.GONE);

        //back arrow button
        backArrow = (ImageView)mActionBarView.findViewById(R.id.backArrow);
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            backArrow.setImageResource(R.drawable.back_arrow_right);
        }
        // Follows the same return path as onBackPressed, but it does not close an open emoji panel
        // first.
        backArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Copies the working list into the conversation so the caller gets the edited
                // messages through the returned extra.
                conversation.setMessagesArray(msgs);

                Intent intent = new Intent();
                intent.putExtra("conversation", conversation );
                intent.putExtra("position", conversationPosition );
                setResult(RESULT_OK, intent);

                finish();
            }
        });


        messageEditText = (EmojiconEditText)findViewById(R.id.messageEditText);
        sendButton = (ImageView)findViewById(R.id.sendButton);
        titleLayout = (LinearLayout)mActionBarView.findViewById(R.id.titleLayout);
        userNameTextView = (TextView)mActionBarView.findViewById(R.id.userNameTextView);
        lastSeenTextView = (TextView)mActionBarView.findViewById(R.id.lastSeenTextView);
        lastSeenTextView.setSelected(true);

        listView = (ListView)findViewById(R.id.listView);

        emojiToggleImageView = (ImageView)findViewById(R.id.emojiToggleImageView);
        msgAuthorBubble = (ImageView)findViewById(R.id.msgAuthorBubble);
        cameraImageView = (ImageView)findViewById(R.id.cameraImageView);
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            msgAuthorBubble.setImageResource(R.drawable.white_bubble_right);
        }

        //set title name / last seen
        userNameTextView.setText(conversation.getFriendName());
        lastSeenTextView.setText(conversation.getLastSeen());
        // getLastSeen must not be null. An empty string hides the last-seen line instead of
        // showing a blank one.
        if (conversation.getLastSeen().length() == 0){
            lastSeenTextView.setVisibility(View.GONE);
        }
        else{
            lastSeenTextView.setVisibility(View.VISIBLE);
        }



        // A tap on the text field closes the emoji panel. The toggle icon is not reset here.
        messageEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojicons.setVisibility(View.GONE);
            }
        });


        //listen in the EditText for user's message
        messageEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s){}

            // beforeTextChanged sees the text before the edit and onTextChanged sees it
            // afterwards, so the icons end up following onTextChanged. For example, deleting the
            // last character shows the send state at length 1, then switches to the camera state
            // at length 0.
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
                //send icon
                if (s.length() > 0) {
                    sendButton.setImageResource(R.drawable.send);
                    msgAuthorBubble.setVisibility(View.VISIBLE);
                    cameraImageView.setVisibility(View.GONE);
                } else { //camera icon
                    msgAuthorBubble.setVisibility(View.GONE);
                    cameraImageView.setVisibility(View.VISIBLE);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //send icon
                if (s.length() > 0) {
                    sendButton.setImageResource(R.drawable.send);
                    msgAuthorBubble.setVisibility(View.VISIBLE);
                    cameraImageView.setVisibility(View.GONE);
                } else { //camera icon
                    msgAuthorBubble.setVisibility(View.GONE);
                    cameraImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        //send button pressed - add message
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.e("send msg", "msg sent :: "+messageEditText.getText().toString());

                // Empty input adds nothing, so tapping with no text only logs.
                if (messageEditText.getText().toString().length() > 0) {
                    prankhub_Msg msg = new prankhub_Msg();
                    msg.setMessage(messageEditText.getText().toString());
                    // The message side comes from the toggle's state at the moment of sending, so
                    // the bubble must be toggled before pressing send.
                    msg.setType(nextMessageAuthor); //send/receive
                    msgs.add(msg);
                    Log.e("send msg", "msg sent :: "+msg.getMessage());
                    adapter.notifyDataSetChanged();
                    // The adapter refresh comes first so the new row appears, and then the whole
                    // conversation's messages are rewritten in the database.
                    updateConversationMessagesSQL();

                    // Clearing the field fires the TextWatcher, which hides the author bubble and
                    // shows the camera icon again.
                    messageEditText.setText("");
                }
            }
        });

        /******************** Background ********************/
        if (conversation.getBackgroundImageUrl() != null) {
            // Drawable.createFromPath returns null when the file cannot be decoded, and a null
            // drawable leaves the background view empty.
            Drawable d = Drawable.createFromPath(conversation.getBackgroundImageUrl());
            ((ImageView) findViewById(R.id.bg)).setImageDrawable(d);
        }
        else{
            Log.d("Almogz", "no saved background");
        }

        //Set user picture
        userPicture = (ImageView)mActionBarView.findViewById(R.id.userPicture);
        // The avatar is centre-cropped to a square. For example, an 800x600 file gets an x offset
        // of (800-600)/2 = 100 and a 600x600 crop. A missing path or file falls back to the
        // bundled avatar.
        Bitmap bmp;
        if (conversation.getUserPictureUrl() != null) {
            File file = new File(conversation.getUserPictureUrl());
            if (file.exists()) {
                bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bmp.getWidth() > bmp.getHeight()) {
                    bmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - bmp.getHeight()) / 2, 0, bmp.getHeight(), bmp.getHeight());
                } else if (bmp.getWidth() < bmp.getHeight()) {
                    bmp = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - bmp.getWidth()) / 2, bmp.getWidth(), bmp.getWidth());
                }
            }
            else {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
            }
        }
        else {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
        }
        // Passing the width as the corner radius rounds the square avatar fully.
        userPicture.setImageBitmap(prankhub_ImageHelper.getRoundedCornerBitmap(bmp, bmp.getWidth()));


        //listen to picture click
        userPicture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent pictureActionIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pictureActionIntent.setType("image/*");
                startActivityForResult(pictureActionIntent, 200);
            }
        });

        //listen to title click
        titleLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent aIntent = new Intent(getApplicationContext(), prankhub_EditConversationActivity.class);
                aIntent.putExtra("conversation", conversation );
                aIntent.putExtra("position", conversationPosition);
                startActivityForResult(aIntent, EDIT_TITLE);
            }
        });


        ///////////////// listview ///////////////
        listView.setDivider(null);
        // A tap on a row opens that message in the editor (see onItemClick).
        listView.setOnItemClickListener(this);

        //get the messages array
        if (conversation.getMessagesArray() != null) {
            // From here on the adapter and the conversation share this list, and later edits go
            // through it.
            msgs = conversation.getMessagesArray();
        }

        adapter = new prankhub_ConversationAdapter(getApplicationContext(), msgs);
        listView.setAdapter(adapter);
        ////////////////////////////////////////////////////////////


        //show interstitial
        if (isOnline() && (prankhub_Splash1Activity.interstitialAd != null)) {
            prankhub_Splash1Activity.interstitialAd.show();
        }
    }

    /**
     * True when there is an active network that is connected or still connecting. With no active
     * network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    ////////////////////////////////////// SQL ////////////////////////////////////////////////
    //update conversation's messages in SQL
    public void updateConversationMessagesSQL() {

        //clear all messages
        prankhub_MainActivity.msgDatabase.deleteConversation(conversation.id);

        //insert all messages
        if (msgs != null) {
            // The stored rows are deleted and then re-inserted in list order, so the database
            // order follows msgs. Every save rewrites all messages, so the cost grows with the
            // length of the thread.
            for (int i=0; i<msgs.size(); i++) {
                prankhub_MainActivity.msgDatabase.insert(conversation.id,msgs.get(i));
            }
        }
    }

    //update a conversation in SQL
    public void updateConversationSQL() {
        // Writes the current conversation field, including any edits from the title editor,
        // through the shared conversation database.
        prankhub_MainActivity.conversationDatabase.update(conversation);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_conversation, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        int id = item.getItemId();

        switch (id){
            case R.id.menuPhone:
                intent = new Intent(prankhub_ConversationActivity.this, prankhub_CallActivity.class);
                intent.putExtra("name", conversation.getFriendName()); //the name to show on the call screen
                intent.putExtra("photo", conversation.getUserPictureUrl()); //the photo to show on the call screen
                // The ad is shown before the call screen starts, so the call screen opens on top
                // of it.
                if (isOnline() && (prankhub_Splash1Activity.interstitialAd != null)) {
                    prankhub_Splash1Activity.interstitialAd.show();

                }

                // The photo extra may be null when no avatar was ever picked.
                startActivity(intent);
                return true;


            case R.id.menuVideo:
                Toast toast = Toast.makeText(prankhub_ConversationActivity.this, "Video Call Under Construction", Toast.LENGTH_SHORT);
                toast.show();
                return true;

            // Same picker and request code as tapping the avatar, so both routes share the 200
            // branch of onActivityResult.
            case R.id.setProfilePicture:
                Intent pictureActionIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pictureActionIntent.setType("image/*");
                startActivityForResult(pictureActionIntent, 200);
                return true;

            case R.id.setTheBackground:
                setTheBackground();
                return true;


        }
        // Items not handled above, such as the home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    ///////////////// onItemClick ///////////////////////
    public void onItemClick(AdapterView<?> parent, View container, int position, long id) {

        // The row position equals the index in msgs because the adapter is built directly on this
        // list.
        prankhub_Msg msg = msgs.get(position);

        Intent aIntent = new Intent(getApplicationContext(), prankhub_EditMessageActivity.class);
        aIntent.putExtra("msg", msg );
        aIntent.putExtra("position", position);
        // The editor sends back the same position. onActivityResult removes that index and
        // re-inserts only when a "msg" extra comes back.
        startActivityForResult(aIntent, 100);
    }
    ///////////////////////////////////////////////////////


    ///////// Save the picture as PNG to the given file ///////////////////////
    public void saveUserPicture(Bitmap bmp, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect. Errors are printed, not
            // thrown, so callers go on to store the path even if the write failed.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    // Closing happens in finally so the stream is released even when compress
                    // throws.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    ///////////////////////////////////////////////////////

    ////////////////////////// onActivityResult ///////////////////////////
    private Uri selectedImage;
    /**
     * Scratch state shared by the picture branches of onActivityResult. Each branch assigns these
     * fields before reading them, so nothing carries over from one result to the next.
     */
    private Bitmap yourSelectedImage;
    private int orientation;
    private Matrix matrix;
    private int inWidth;
    private int inHeight;
    private int outWidth;
    private int outHeight;
    private File imageFile;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) { //individual message
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", 0);
                // Removing first and then inserting at the same index keeps the order. For
                // example, with 5 messages and position 2, remove shifts items 3 and 4 down and
                // add(2, msg) puts the edit back in place. With no "msg" extra the message is
                // simply deleted.
                msgs.remove(position);

                if (data.hasExtra("msg")) { //check if user changed the message or just asked to delete
                    prankhub_Msg msg = (prankhub_Msg)data.getSerializableExtra("msg");
                    msgs.add(position, msg);
                }
                adapter.notifyDataSetChanged();

                updateConversationMessagesSQL();
            }
        }
        else if (requestCode == 200) { //user picture
            if (resultCode == RESULT_OK) {
                // The avatar pipeline scales, rotates, squares and saves as PNG, then stores the
                // path and refreshes the action bar picture.
                selectedImage = data.getData();
                try {
                    InputStream stream = getContentResolver().openInputStream(selectedImage);
                    Bitmap pickedImage = BitmapFactory.decodeStream(stream);
                    stream.close();
                    Log.e("selected image", "image ###" + selectedImage);
                    orientation = getOrientation(getApplicationContext(), selectedImage);

                    // Scales the shorter side to 500 and keeps the aspect ratio, so the crop below
                    // gives 500x500.
                    int side = Math.min(pickedImage.getWidth(), pickedImage.getHeight());
                    Bitmap bitmap_image =  Bitmap.createScaledBitmap(pickedImage, pickedImage.getWidth() * 500 / side, pickedImage.getHeight() * 500 / side, false);

                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    bitmap_image.compress(Bitmap.CompressFormat.JPEG, 40, out);

                    // getOrientation gives degrees from the MediaStore ORIENTATION column, or 0
                    // when the query returns no cursor, row or column. Only a positive value needs
                    // rotating.
                    if (orientation > 0) {
                        matrix = new Matrix();
                        matrix.postRotate(orientation);
                        // Rotation runs after scaling, so a 90-degree turn swaps the sides but
                        // keeps the shorter one at 500, and the square crop below still yields
                        // 500x500.
                        bitmap_image = Bitmap.createBitmap(bitmap_image, 0, 0, bitmap_image.getWidth(), bitmap_image.getHeight(), matrix, true);
                    }

                    if (bitmap_image.getWidth() > bitmap_image.getHeight()) {
                        // Continuing a 1200x900 pick: scaling gives 1200*500/900 = 666 by 500 in
                        // integer maths, so the crop starts at x = (666-500)/2 = 83 and keeps
                        // 500x500.
                        bitmap_image = Bitmap.createBitmap(bitmap_image, (bitmap_image.getWidth() - bitmap_image.getHeight()) / 2, 0, bitmap_image.getHeight(), bitmap_image.getHeight());
                    } else if (bitmap_image.getWidth() < bitmap_image.getHeight()) {
                        bitmap_image = Bitmap.createBitmap(bitmap_image, 0, (bitmap_image.getHeight() - bitmap_image.getWidth()) / 2, bitmap_image.getWidth(), bitmap_image.getWidth());
                    }

                    // All saved pictures go into a FakeChat folder at the root of external
                    // storage, which is created here on first use. The mkdirs result is not
                    // checked.
                    File dir = new File(Environment . getExternalStorageDirectory (), "FakeChat");

                    if (! dir.exists()){
                        dir.mkdirs ();
                    }

                    // The file name is built from the bitmap's generation id, and the .png
                    // extension matches the format saveUserPicture writes.
                    imageFile = new File (Environment . getExternalStorageDirectory (), "FakeChat/FakeChat_"+bitmap_image.getGenerationId()+".png");
                    saveUserPicture(bitmap_image, imageFile);

                    conversation.setUserPictureUrl(imageFile.getPath());
                    // The new avatar path is saved to the database at once, not only when the
                    // screen is left.
                    prankhub_MainActivity.conversationDatabase.update(conversation);
                    userPicture.setImageBitmap(prankhub_ImageHelper.getRoundedCornerBitmap(bitmap_image, bitmap_image.getWidth()));



                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
         } else if (requestCode == EDIT_TITLE) {
            if (resultCode == RESULT_OK) {
                // The edited copy replaces conversation as a whole. msgs stays the list bound to
                // the adapter and is copied back into the conversation when the screen is left or
                // saved.
                prankhub_Conversation tempConversation = (prankhub_Conversation)data.getSerializableExtra("conversation");
                int position = data.getIntExtra("position", 0);

                //set title name / last seen
                userNameTextView.setText(tempConversation.getFriendName());
                lastSeenTextView.setText(tempConversation.getLastSeen());
                if (tempConversation.getLastSeen().length() == 0){
                    lastSeenTextView.setVisibility(View.GONE);
                }
                else{
                    lastSeenTextView.setVisibility(View.VISIBLE);
                }

                conversation = tempConversation;

                //save the edited conversation
                updateConversationSQL();
            }
        } else if (requestCode == SELECT_BACKGROUND) {
            // Background pipeline: rotate first, then scale the longer side to 960, save as PNG,
            // and store the path in the conversation row.
            if (resultCode == RESULT_OK) {
                selectedImage = data.getData();
                try {
                    InputStream stream = getContentResolver().openInputStream(selectedImage);
                    yourSelectedImage = BitmapFactory.decodeStream(stream);
                    stream.close();
                    orientation = getOrientation(getApplicationContext(), selectedImage);
                    if (orientation > 0) {
                        matrix = new Matrix();
                        matrix.postRotate(orientation);
                        yourSelectedImage = Bitmap.createBitmap(yourSelectedImage, 0, 0, yourSelectedImage.getWidth(), yourSelectedImage.getHeight(), matrix, true);
                    }
                    //resize the image
                    inWidth = yourSelectedImage.getWidth();
                    inHeight = yourSelectedImage.getHeight();
                    // The longer side becomes 960 and the other keeps the ratio. For example,
                    // 3000x2000 becomes 960x640 and 2000x3000 becomes 640x960. A square image
                    // takes the else branch and becomes 960x960, and smaller images are scaled up.
                    if (inWidth > inHeight) {
                        outWidth = 960;
                        outHeight = (inHeight * 960) / inWidth;
                    } else {
                        outHeight = 960;
                        outWidth = (inWidth * 960) / inHeight;
                    }
                    yourSelectedImage = Bitmap.createScaledBitmap(yourSelectedImage, outWidth, outHeight, false);

                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 40, out);

                    File dir = new File(Environment . getExternalStorageDirectory (), "FakeChat");
                    if (! dir.exists()){
                        dir.mkdirs ();
                    }
                    imageFile = new File (Environment . getExternalStorageDirectory (), "FakeChat/FakeChat_"+yourSelectedImage.getGenerationId()+".png");
                    saveUserPicture(yourSelectedImage, imageFile);

                    conversation.setBackgroundImageUrl(imageFile.getPath());
                    prankhub_MainActivity.conversationDatabase.update(conversation);

                    // The background is reloaded from the saved file, so the screen shows what was
                    // written to disk.
                    Drawable d = Drawable.createFromPath(imageFile.getPath());
                    ((ImageView)findViewById(R.id.bg)).setImageDrawable(d);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == ADD_PIC_MSG) { //pic msg
        // Same rotate, scale and save steps as the background branch, but the file becomes a new
        // picture message instead of a conversation setting.
        if (resultCode == RESULT_OK) {
            selectedImage = data.getData();
            Log.d("MyLog", " selectedImage URI is "+selectedImage);
            try {
                InputStream stream = getContentResolver().openInputStream(selectedImage);
                yourSelectedImage = BitmapFactory.decodeStream(stream);
                stream.close();
                orientation = getOrientation(getApplicationContext(), selectedImage);
                if (orientation > 0) {
                    matrix = new Matrix();
                    matrix.postRotate(orientation);
                    yourSelectedImage = Bitmap.createBitmap(yourSelectedImage, 0, 0, yourSelectedImage.getWidth(), yourSelectedImage.getHeight(), matrix, true);
                }
                //resize the image
                inWidth = yourSelectedImage.getWidth();
                inHeight = yourSelectedImage.getHeight();
                if (inWidth > inHeight) {
                    outWidth = 960;
                    outHeight = (inHeight * 960) / inWidth;
                } else {
                    outHeight = 960;
                    outWidth = (inWidth * 960) / inHeight;
                }
                yourSelectedImage = Bitmap.createScaledBitmap(yourSelectedImage, outWidth, outHeight, false);

                ByteArrayOutputStream out = new ByteArrayOutputStream();

                yourSelectedImage.compress(Bitmap.CompressFormat.JPEG, 40, out);

                File dir = new File(Environment . getExternalStorageDirectory (), "FakeChat");
                if (! dir.exists()){
                    dir.mkdirs ();
                }
                imageFile = new File (Environment . getExternalStorageDirectory (), "FakeChat/FakeChat_"+yourSelectedImage.getGenerationId()+".png");
                saveUserPicture(yourSelectedImage, imageFile);

                prankhub_Msg msg = new prankhub_Msg();
                // Picture messages carry an empty text and the saved file path.
                msg.setMessage("");
                msg.setPicture(imageFile.getPath());
                // With the default nextMessageAuthor of 1 the type is 3, and after one toggle to 0
                // it is 2. Text messages use 1 and 0 directly.
                msg.setType(nextMessageAuthor != 0 ? 3 : 2); //send/receive
                msgs.add(msg);
                adapter.notifyDataSetChanged();
                // Like a text send, the adapter is refreshed first and then all messages are
                // rewritten.
                updateConversationMessagesSQL();

            } catch (IOException e) {
                Log.d("MyLog", " Error is "+e.getMessage());
                e.printStackTrace();
            }
        }
    }
    ///////////////////////////////////////////////////////////////
    }


    //////////////// Close the emoji panel or return the conversation ///////////////
    @Override
    public void onBackPressed() {

        // Focus is dropped before deciding, so the text field is not left active behind the emoji
        // panel or on leaving.
        messageEditText.clearFocus();

        // A first back press with the emoji panel open only closes it and restores the smiley
        // icon. The next press returns the conversation and finishes.
        if (emojicons.getVisibility() == View.VISIBLE) {
            emojicons.setVisibility(View.GONE);
            emojiToggleImageView.setImageResource(R.drawable.smiley);
        }
        else {
            conversation.setMessagesArray(msgs);

            Intent aIntent = new Intent();
            aIntent.putExtra("conversation", conversation);
            aIntent.putExtra("position", conversationPosition);
            setResult(RESULT_OK, aIntent);

            finish();
        }
    }

    ////// When stopping the activity - for home button press
    @Override
    protected void onStop() {

        //save the conversation
        conversation.setMessagesArray(msgs);
        // Leaving through home or another app never reaches onBackPressed, so the messages are
        // written to the database here as well.
        updateConversationMessagesSQL();

        super.onStop();
    }

    ////// When stopping the activity - for pause //////
    @Override
    protected void onPause() {

        //save the current conversation
        conversation.setMessagesArray(msgs);
        // onPause runs before onStop. Each rewrite deletes and re-inserts the full list, so the
        // second produces the same rows as the first.
        updateConversationMessagesSQL();

        super.onPause();

    }


    ///////// add msg with picture //////////
    public void addPictureMsg (View view) {
        // The public (View) signature is the form an android:onClick attribute calls. The picked
        // image comes back under ADD_PIC_MSG.
        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pictureActionIntent.setType("image/*");
        startActivityForResult(pictureActionIntent, ADD_PIC_MSG);
    }
    ////////////////////////////////////////

    /////////// Set the background ///////////////////
    public void setTheBackground() {
        // The picked image is handled by the SELECT_BACKGROUND branch of onActivityResult.
        Intent pictureActionIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pictureActionIntent.setType("image/*");
        startActivityForResult(pictureActionIntent, SELECT_BACKGROUND);

    }
    ///////////////////////////////////////

    ///////////// Toggle the emoji icon //////////////
    public void toggleEmojiKeyboard(View view) {
        // When the panel is open, it is closed and the soft keyboard is brought back on the text
        // field. Otherwise the keyboard is hidden through the tapped view's window token and the
        // panel is shown.
        if (emojicons.getVisibility() == View.VISIBLE) {
            emojicons.setVisibility(View.GONE);
            emojiToggleImageView.setImageResource(R.drawable.smiley);
            messageEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(messageEditText, 0);
        } else {
            // With a null view the keyboard is not hidden, but the panel still opens.
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            emojicons.setVisibility(View.VISIBLE);
            emojiToggleImageView.setImageResource(R.drawable.keyboard);

        }
    }


    private void setEmojiconFragment(boolean useSystemDefault) {
        // replace swaps whatever fragment sits in the emojicons container, so calling this again
        // does not stack a second grid.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }


    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The emoji is inserted into the message field, which also fires the TextWatcher.
        EmojiconsFragment.input(messageEditText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // Deletes from messageEditText as a backspace key would.
        EmojiconsFragment.backspace(messageEditText);
    }

    ///////// Toggle nextMessageAuthor //////////
    public void setNextMessageAuthor(View v) {
        // Flips nextMessageAuthor between 1 and 0 and updates the bubble image. In RTL, 1 shows
        // the white right bubble and 0 the green right bubble. Otherwise, 1 shows the white left
        // bubble and 0 the green right bubble.
        Log.e("layout direction ", "layout ##"+config.getLayoutDirection());
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (nextMessageAuthor == 0) {
                msgAuthorBubble.setImageResource(R.drawable.white_bubble_right);
                nextMessageAuthor = 1;
            }
            else {
                msgAuthorBubble.setImageResource(R.drawable.green_bubble_right);
                nextMessageAuthor = 0;
            }
        } else {
            if (nextMessageAuthor == 0) {
                msgAuthorBubble.setImageResource(R.drawable.white_bubble_left);
                nextMessageAuthor = 1;
            }
            else {
                msgAuthorBubble.setImageResource(R.drawable.green_bubble_right);
                nextMessageAuthor = 0;
            }
        }
    }
    ///////////////////////////////////////////////////
}
