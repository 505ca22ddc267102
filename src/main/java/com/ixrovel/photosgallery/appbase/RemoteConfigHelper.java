/*
 * Reads the Firebase Remote Config values banner_add_enable and app_updated_version.
 * initRemoteConfig logs the currently active values, and 1500 ms later fetchRemoteConfig fetches
 * new ones and activates them on success. The getters read only activated values. A fetch
 * triggered from onPostResume therefore affects getUpdatedVersion on a later onCreate, not the
 * current one.
 */
package com.ixrovel.photosgallery.appbase;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigHelper {

    public static void initRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);
        String enable_value = remoteConfig.getString("banner_add_enable");
        String App_version_value = remoteConfig.getString("app_updated_version");

        Log.d("enable_value  b4",""+enable_value);
        Log.d("enable_value  b4 App_version_value",""+App_version_value);

        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, as the main thread calling onPostResume does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoteConfigHelper.fetchRemoteConfig();
            }
        }, 1500);
    }

    public static void fetchRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Cached values younger than this are returned without a network request.
        long cacheExpriration = 18000; // 5 hours in seconds.
        remoteConfig.fetch(cacheExpriration).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void avoid) {
                // Activation makes the fetched values visible to getString.
                remoteConfig.activateFetched();
                String enable_value = remoteConfig.getString("banner_add_enable");
                String App_version_value = remoteConfig.getString("app_updated_version");
                Log.d("enable_value", "" + enable_value);
                Log.d("enable_value App_version_ ",""+App_version_value);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("enable_value","Failed " + e.toString());
            }
        });
    }


    public static boolean isBannerAdEnabled(Activity activity) {
        FirebaseApp.initializeApp(activity.getApplicationContext());
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String enable_value = remoteConfig.getString("banner_add_enable");
        // True only for the text true in any letter case; a missing key gives an empty string and
        // false.
        return enable_value != null && enable_value.equalsIgnoreCase("true");
    }

    public static int getUpdatedVersion(Activity activity) {
        FirebaseApp.initializeApp(activity.getApplicationContext());
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String App_version_value = remoteConfig.getString("app_updated_version");
        // An empty value returns 0, and any other non-numeric text makes parseInt throw
        // NumberFormatException to the caller.
        if (App_version_value != null && !App_version_value.equalsIgnoreCase("")) {
            return Integer.parseInt(App_version_value);
        } else {
            return 0;
        }
    }
}
