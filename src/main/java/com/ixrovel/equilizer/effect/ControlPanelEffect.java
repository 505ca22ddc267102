package com.ixrovel.equilizer.effect;

import android.content.Context;

/**
 * The sound effects' on/off switches as the effect panel sets them, kept in the preferences named
 * after the package.
 */
public class ControlPanelEffect {

    public enum Key {
        virt_enabled, bb_enabled
    }

    public static void setBoolean(Context context, String packageName, int audioSession, Key key, boolean value) {
        context.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit().putBoolean(key.name(), value).apply();
    }
}
