/*
 * Reads two Firebase Remote Config keys, enable_ads_config and app_version. fetchRemoteConfig sets
 * defaults from an XML resource and, after 1.5 seconds, calls activateRemoteConfig, which fetches
 * server values and activates them on success. isAdsEnabled and getAppVersion read whatever values
 * are active when called, so before activation they see the defaults or earlier activated values.
 */
package com.ixrovel.music.utils;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.maxx.vdeoplay.R;

public class RemoteConfigUtils {

    public static void fetchRemoteConfig(){
        FirebaseRemoteConfig  mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // Defaults are set before the reads below, which run before any fetch and so return
        // default or earlier activated values.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_default);


        String enable_value=mFirebaseRemoteConfig.getString("enable_ads_config");
        String App_version_value=mFirebaseRemoteConfig.getString("app_version");

        Log.d("enable_value  b4",""+enable_value);
        Log.d("enable_value  b4 App_version_value",""+App_version_value);

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Call activateRemoteConfig
           activateRemoteConfig();
            }
        }, 1500);

    }



    public static void activateRemoteConfig(){

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        //cache expiration is 5 hours
        mFirebaseRemoteConfig.fetch(18000).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Fetched values stay invisible to getString until activateFetched runs.
                mFirebaseRemoteConfig.activateFetched();
                String enable_value=mFirebaseRemoteConfig.getString("enable_ads_config");
                String App_version_value=mFirebaseRemoteConfig.getString("app_version");
                Log.d("enable_value",""+enable_value);
                Log.d("enable_value App_version_ ",""+App_version_value);
            }

        })

                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure only a log line is written, and the active values stay in
                        // use.
                        Log.d("enable_value", "Failed " + e.toString());

                    }

                });
    }

    public static boolean isAdsEnabled(Activity activity){
        FirebaseApp.initializeApp(activity.getApplicationContext());
        FirebaseRemoteConfig  mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String enable_value=mFirebaseRemoteConfig.getString("enable_ads_config");

        // Null returns false, as does any text other than true in any letter case.
        if(enable_value==null)
            return false;
        else if (enable_value.equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }


    public static int getAppVersion(Activity activity){
        FirebaseApp.initializeApp(activity.getApplicationContext());
        FirebaseRemoteConfig  mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String App_version_value=mFirebaseRemoteConfig.getString("app_version");
        // A non-empty value is parsed as a decimal int, so 12 gives 12, while non-numeric text
        // throws NumberFormatException. Empty or null gives 0.
        if(App_version_value==null)
            return 0;
        else if (!App_version_value.equalsIgnoreCase(""))
            return Integer.parseInt(App_version_value);
        else
            return 0;
    }
}
