package com.ixrovel.music.utils;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixrovel.music.R;

import java.util.Locale;

public class ScreenTracker  {

    public static void trackScreen(Activity mContext, String screenName) {
        try {

            // A null activity is ignored; errors from analytics are dropped as well.
            if(mContext == null) return;

            FirebaseAnalytics.getInstance(mContext).setCurrentScreen(mContext, screenName, null);
        }catch (Exception e){}
    }

    /**
     * The flag drawable of a language code, named flag_ and the code in lower case; the plain
     * flag when the app has none for it.
     */
    public static int getFlagResId(Context context, String code) {
        int id = context.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.ic_flag;
    }
}
