/*
 * Wraps one private SharedPreferences file with static boolean and int accessors that ThemeHelper
 * and ThemeFragment share. Each setter opens the file and saves through apply. The getters return
 * false or 0 when a key is absent.
 */
package com.ixrovel.themelibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePrefs {
    private static final String PREFS_NAME ="com.music.rockes";
    /*--------------------------------------------- Boolean value---------------------------------------------------------------*/
    public static void setBoolean(Context context, String KEY_Value, boolean Value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_Value, Value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getBoolean in the same process sees the new value right away.
        editor.apply();
    }

    public static boolean getBoolean (Context c, String KEY_Value) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean result;
        // An absent key gives false, the same value the getBoolean default would give.
        if (sp.contains(KEY_Value)) {
            result = sp.getBoolean(KEY_Value,false);
        } else {
            result = false;
        }
        return result;
    }

    /*--------------------------------------------- Integer value---------------------------------------------------------------*/

    public static void setInt(Context context, String KEY_Value, int Value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_Value, Value);
        // Same asynchronous disk write as setBoolean, so a getInt just after this call already
        // sees the new index.
        editor.apply();
    }

    public static int getInt (Context c, String KEY_Value) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int result;
        if (sp.contains(KEY_Value)) {
            // A missing theme index reads as 0, which applyTheme maps to AppTheme0.
            result = sp.getInt(KEY_Value,0);
        } else {
            result = 0;
        }
        return result;
    }

}
