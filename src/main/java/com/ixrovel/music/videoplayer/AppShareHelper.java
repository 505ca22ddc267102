package com.ixrovel.music.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.maxx.vdeoplay.R;

/**
 * Shares the app's store link, and keeps the installed version code for the update check.
 */
public class AppShareHelper {

    private static final String VERSION_KEY = "APP_VERSION_CODE";

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, "Share app"));
    }

    /**
     * Stores the version code of the installed app.
     */
    public static void initialize(Context context) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            context.getSharedPreferences("com.music.rockes", Context.MODE_PRIVATE).edit()
                    .putInt(VERSION_KEY, versionCode).apply();
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed.
        }
    }

    /**
     * The version code stored by initialize, 0 before that.
     */
    public static int getSavedVersion(Context context) {
        return context.getSharedPreferences("com.music.rockes", Context.MODE_PRIVATE).getInt(VERSION_KEY, 0);
    }
}
