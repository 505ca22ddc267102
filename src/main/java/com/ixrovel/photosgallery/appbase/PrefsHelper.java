/*
 * Static helpers that read and write string and boolean values in one private SharedPreferences
 * file. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.ixrovel.photosgallery.appbase;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("com.music.rockes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("com.music.rockes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns true for a missing key, so callers see true until false is stored.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("com.music.rockes", Context.MODE_PRIVATE);
        if (preferences.contains(key)) {
            return preferences.getBoolean(key, true);
        }
        return true;
    }

    /**
     * Returns null for a missing key, which lets loadHomeScreen tell an unset HOME from a stored
     * value.
     */
    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("com.music.rockes", Context.MODE_PRIVATE);
        if (preferences.contains(key)) {
            return preferences.getString(key, "");
        }
        return null;
    }
}
