/*
 * Application class that starts before any activity. It stores itself in a static field for
 * getInstance(), loads the cached ad config, makes two handlers and builds an intent aimed at
 * TUBE_I that callers fetch through getMainIntent(). It also keeps a fragment callback that other
 * code sets and reads.
 */
package com.melmenia.muko.tube;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.melmenia.muko.videodownloder.TUBE_I;
import com.melmenia.muko.videodownloder.TUBE_SCDS;

import java.io.File;

public class TUBE_AD extends Application {

    public static final String TAG = TUBE_AD.class.getSimpleName();

    private static TUBE_AD instance;

    /**
     * Built once when the class loads; the path is the public DCIM folder plus "/Vidmad".
     */
    public static File saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile() + "/Vidmad");

    public static TUBE_AD getInstance() {
        return instance;
    }

    private Intent mainIntent;

    public Intent getMainIntent() {
        return mainIntent;
    }

    private TUBE_SCDS.FragmentEventListener callback;

    public TUBE_SCDS.FragmentEventListener getCallback() {
        return callback;
    }

    public void setCallback(TUBE_SCDS.FragmentEventListener callback) {
        this.callback = callback;
    }

    Handler mainHandler;
    Handler backgroundHandler;

    private AdInfo config;

    private AdPrefs configLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = TUBE_AD.this;
        configLoader = new AdPrefs(this);
        // load cached ads config
        config = configLoader.loadAdInfo();
        // create handlers
        mainHandler = new Handler();
        // Both no-argument handlers use the looper of the thread that runs onCreate, which is the
        // main thread.
        backgroundHandler = new Handler();

        mainIntent = new Intent(getApplicationContext(), TUBE_I.class);
    }

}
