/*
 * Saves and reads single int values in one fixed private SharedPreferences file, keyed by the
 * caller's string.
 */
package com.velvodor.fenster;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public static void saveInt(Context context, String key, int value){

        SharedPreferences pref = context.getSharedPreferences("com.music.rockes",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();

    }

    public static int loadInt(Context context, String key){

        SharedPreferences pref = context.getSharedPreferences("com.music.rockes",
                Context.MODE_PRIVATE);
        // A key that was never saved yields 1, the same as getInt's fallback, so callers cannot
        // tell an absent key from a stored 1.
        return pref.contains(key)? pref.getInt(key,1):1;
    }



}
