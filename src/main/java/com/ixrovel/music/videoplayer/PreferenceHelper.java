/*
 * Static helpers that read and write strings and booleans in one private SharedPreferences file.
 * Writes use apply, so they are saved in the background and the call returns at once.
 */
package com.ixrovel.music.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {



    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.music.rockes", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.music.rockes", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as true, so a flag counts as on until it is stored as false.
     */
    public static boolean getBoolean(Context context, String key) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("com.music.rockes", Activity.MODE_PRIVATE);
        if (sharedPreferences.contains(key)) {
            return sharedPreferences.getBoolean(key, true);
        }
        else
        {
            return true;
        }
    }

    /**
     * Returns null for a missing key, unlike getStringWithDefault, so callers can tell "never set"
     * apart from a stored value.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.music.rockes", Activity.MODE_PRIVATE);
        if (sharedPreferences.contains(key)) {
            return sharedPreferences.getString(key, "");
        } else {
            return null;
        }
    }

    /**
     * defaultVal is returned both when the key is missing and by getString's own fallback.
     */
    public static String getStringWithDefault(Context context, String key, String defaultVal) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.music.rockes", Activity.MODE_PRIVATE);
        if (sharedPreferences.contains(key)) {
            return sharedPreferences.getString(key, defaultVal);
        } else {
            return defaultVal;
        }
    }
}
