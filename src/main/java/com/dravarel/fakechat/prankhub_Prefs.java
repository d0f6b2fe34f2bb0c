/*
 * Reads and writes string settings in the shared preference file named by PREFS_NAME.
 * prankhub_MainActivity uses its "perm" key to remember a permission denial.
 */
package com.dravarel.fakechat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class prankhub_Prefs {
    private SharedPreferences sharedPreferences;
    private static final String PREFS_NAME = "preferenceName";

    /**
     * Keeps the activity's own preference file, which is separate from the file the static methods
     * use.
     */
    public prankhub_Prefs(Activity activity) {
        this.sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public static boolean setPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * A missing key reads as the string "false", never null.
     */
    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "false");
    }
}
