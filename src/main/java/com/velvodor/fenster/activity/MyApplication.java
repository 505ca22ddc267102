/*
 * Holds the process-wide application instance and a cached last-played-video record.
 * getLastPlayedVideo fills that cache lazily by parsing JSON saved through CustomPrefrences, using
 * the instance set in onCreate as its context.
 */
package com.velvodor.fenster.activity;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvodor.fenster.model.LastPlayedVideoModel;
import com.velvodor.fenster.model.VideoFileInfo;
import com.velvodor.fenster.prefrences.CustomPrefrences;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;

public class MyApplication extends MultiDexApplication {
    private static MyApplication instance;
    private static LastPlayedVideoModel lastPlayedVideo;

    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so getAppContext already returns a context when later
        // static calls read it.
        instance = this;
        try {
            FirebaseApp.initializeApp(instance);
            Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).build());
        } catch (Exception e) {
        }
    }

    public MyApplication() {
    }

    public static Context getAppContext() {
        return instance;
    }

    public static LastPlayedVideoModel getLastPlayedVideo() {


        // A cached value, including one set through setLastPlayedVideo, wins; the stored JSON is
        // parsed only while the cache is null.
        if (lastPlayedVideo != null)
            return lastPlayedVideo;
        else {
            String serializedObject = CustomPrefrences.loadString(getAppContext(), CustomPrefrences.lastPlayedVideoKey);

            if (serializedObject != null) {

                Log.e("Json after ", serializedObject);
                // The anonymous TypeToken subclass keeps the generic argument at runtime so Gson
                // builds nested values as VideoFileInfo rather than generic maps.
                Type type = new TypeToken<LastPlayedVideoModel<VideoFileInfo>>() {
                }.getType();
                Gson gson = new Gson();
                lastPlayedVideo = gson.fromJson(serializedObject, type);
                return lastPlayedVideo;

            } else {
                return null;
            }
        }
    }

    /**
     * Only replaces the in-memory cache; nothing here writes the preference that
     * getLastPlayedVideo reads.
     */
    public static void setLastPlayedVideo(LastPlayedVideoModel lastVideo) {
        MyApplication.lastPlayedVideo = lastVideo;
    }
}
