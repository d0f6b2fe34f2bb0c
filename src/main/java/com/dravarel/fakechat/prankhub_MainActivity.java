/*
 * Lists the stored fake conversations and lets the user open, add or delete them. onCreate may
 * request storage and camera permissions, sets up the shared databases and a custom action bar,
 * and loads every conversation into the list. When a network is present it also shows the splash
 * screen's Facebook interstitial. Opening or adding a conversation starts
 * prankhub_ConversationActivity with request code 99, the conversation and its list position, and
 * onActivityResult puts the returned conversation back at that position. A long press deletes the
 * conversation's row, its messages and its picture file after a confirmation dialog.
 */
package com.dravarel.fakechat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class prankhub_MainActivity extends AppCompatActivity {

    /**
     * Set to the application context in onCreate, and the delete dialog reads its strings through
     * it, so it must be set before any long press can happen.
     */
    public static Context mainContext;
    ActionBar actionBar;
    InterstitialAd interstitialAd;
    NativeAd nativeAd;
    View mActionBarView;
    ListView listView;
    /**
     * Static and visible to the whole package; both are filled from getInstance in onCreate, so
     * they stay null until the first onCreate has run.
     */
    static prankhub_ConversationDatabase conversationDatabase;
    static prankhub_MsgDatabase msgDatabase;
    /**
     * Backs the adapter, and indexes in this list are the positions sent to
     * prankhub_ConversationActivity and returned from it, so the list and the adapter must change
     * together.
     */
    ArrayList<prankhub_Conversation> conversations;
    prankhub_MainActivityAdapter adapter;
    TextView noitem;
    private SharedPreferences prefsendData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // getPreference returns "false" for a missing key, so a fresh install requests permissions
        // here. After a denial the result handler stores "true", and later launches skip this
        // request. The listener is called with a null dialog because it only calls
        // requestPermissions.
        boolean perm = prankhub_Prefs.getPreference(this, "perm").equals("false");
        if (perm) new PermissionRationaleListener().onClick(null, 0);

        prefsendData = getApplicationContext().getSharedPreferences("senddata", MODE_PRIVATE);
        mainContext = getApplicationContext();
        conversationDatabase = prankhub_ConversationDatabase.getInstance(getApplicationContext());
        msgDatabase = prankhub_MsgDatabase.getInstance(getApplicationContext());

        actionBar = getSupportActionBar();

        LayoutInflater mInflater = getLayoutInflater();
        mActionBarView = mInflater.inflate(R.layout.activity_main_action_bar, null);

        actionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The custom view's parent is the support Toolbar, and zeroing its content insets and the
        // view's padding lets the custom bar span the full width.
        Toolbar parent = (Toolbar) mActionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        mActionBarView.setPadding(0, 0, 0, 0);


        conversations = new ArrayList<>();
        // If get returns null, the empty list created above is kept, so the adapter is never given
        // null.
        ArrayList<prankhub_Conversation> conversations_data = conversationDatabase.get();
        if (conversations_data != null) {
            conversations = conversations_data;
        }

        adapter = new prankhub_MainActivityAdapter(getApplicationContext(), conversations);

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);

        noitem = (TextView) findViewById(R.id.noitem);

        // noitem is the empty-state label: it is hidden when the list has rows and shown when it
        // has none.
        if (listView.getCount() != 0 && listView!=null) {
            noitem.setVisibility(View.GONE);
        } else {
            noitem.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new ConversationClickListener());
        listView.setOnItemLongClickListener(new DeleteConversationListener());
        // The interstitial is loaded by prankhub_Splash1Activity and stays null if that screen has
        // not run in this process.
        if (isOnline()){
            if (prankhub_Splash1Activity.interstitialAd!=null) {
                prankhub_Splash1Activity.interstitialAd.show();
            }
        }

    }

    /**
     * Returns true when the active network is connected or connecting. With no active network,
     * getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores a new empty conversation, gives it the id read back from the database, appends it and
     * opens it for editing at the last position. For example, with 4 existing conversations it is
     * sent as position 4.
     */
    public void addConversation() {
        prankhub_Conversation conversation = new prankhub_Conversation();
        conversationDatabase.insert(conversation);
        // The id is read back after insert because the new object has none until the database
        // assigns one, and message rows and deletion both depend on this id.
        conversation.id = conversationDatabase.inserted_id();
        Log.e("", "conversation id" + conversationDatabase.inserted_id());
        Log.e("", "conversation id inserted");

        conversations.add(conversation);

        adapter.notifyDataSetChanged();

        Intent intent = new Intent(getApplicationContext(), prankhub_ConversationActivity.class);
        intent.putExtra("conversation", conversation);
        intent.putExtra("position", conversations.size() - 1);
        startActivityForResult(intent, 99);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_conversation)
            addConversation();
        return true;
    }

    /**
     * Replaces the entry at the returned position with the conversation sent back, so edits made
     * in prankhub_ConversationActivity show in the list; position is 0 when the extra is absent.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            prankhub_Conversation conversation = (prankhub_Conversation) data.getSerializableExtra("conversation");
            int position = data.getIntExtra("position", 0);
            // Removing and then adding at the same index swaps that one item without shifting the
            // others.
            conversations.remove(position);
            conversations.add(position, conversation);
            adapter.notifyDataSetChanged();
            if (listView.getCount() != 0 && listView!=null) {
                noitem.setVisibility(View.GONE);
            } else {
                noitem.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Ties the request in PermissionRationaleListener to the case handled in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;


    /**
     * Passes the tapped index along, so onActivityResult can put the edited copy back in the same
     * slot.
     */
    class ConversationClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getApplicationContext(), prankhub_ConversationActivity.class);
            intent.putExtra("conversation", conversations.get(position));
            intent.putExtra("position", position);
            startActivityForResult(intent, 99);
        }

    }

    /**
     * Returning true consumes the long press, so the item click listener does not also fire for
     * it.
     */
    class DeleteConversationListener implements AdapterView.OnItemLongClickListener {


        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(prankhub_MainActivity.this);
            alertDialogBuilder.setIcon(R.drawable.delete);

            alertDialogBuilder.setTitle(mainContext.getString(R.string.delete_conversation));


            alertDialogBuilder.setMessage(mainContext.getString(R.string.delete_conversation_msg));

            alertDialogBuilder.setPositiveButton(mainContext.getString(R.string.yes), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The conversation is read before it is removed, so its id and picture path
                    // remain available for cleanup. Its messages are deleted by conversation id,
                    // then its own row, then the picture file if a path is set and the file
                    // exists.
                    prankhub_Conversation conversation = conversations.get(position);
                    conversations.remove(position);
                    msgDatabase.deleteConversation(conversation.id);
                    conversationDatabase.delete(conversation.id);
                    if (conversation.getUserPictureUrl() != null) {
                        File conversation_picture = new File(conversation.getUserPictureUrl());
                        if (conversation_picture.exists()) {
                            conversation_picture.delete();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (listView.getCount() != 0 && listView!=null) {
                        noitem.setVisibility(View.GONE);
                    } else {
                        noitem.setVisibility(View.VISIBLE);
                    }
                }

            });

            // A null listener on the negative button simply closes the dialog.
            alertDialogBuilder.setNegativeButton(mainContext.getString(R.string.no), null);


            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();

            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // The results follow the order of the request in PermissionRationaleListener:
                // write storage, camera, read storage.
                if (grantResults.length > 0) {
                    boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    // When all three are granted nothing is stored, and "perm" keeps its current
                    // value.
                    if (writeAccepted && cameraAccepted && readAccepted) {

                    } else {
                        // Storing "true" makes onCreate skip the automatic request on later
                        // launches. On API 23 and up, if the system would show a rationale for
                        // write storage, a dialog offers to request again through
                        // PermissionRationaleListener.
                        prankhub_Prefs.setPreference(this, "perm", "true");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new PermissionRationaleListener()
                                );
                            }
                        }
                    }
                }
        }
    }

    /**
     * Runtime permissions exist only from API 23, so on older versions nothing is requested; the
     * dialog and which arguments are ignored.
     */
    class PermissionRationaleListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE,
                                CAMERA,
                                READ_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * OK runs okListener and Cancel only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(prankhub_MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
