package com.ixrovel.music.utils;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ScreenTracker  {

    public static void trackScreen(Activity mContext, String screenName) {
        try {

            // A null activity is ignored; errors from analytics are dropped as well.
            if(mContext == null) return;

            FirebaseAnalytics.getInstance(mContext).setCurrentScreen(mContext, screenName, null);
        }catch (Exception e){}
    }
}
