package com.htc.printstudio;

import android.app.Application;
import android.content.Context;

import com.htc.BiLogClient.BiLogger;
import com.htc.lib1.cs.pns.PnsRegistrarBuilder;
import com.htc.printstudio.pushnotificationservice.PreloadMessageLoader;

/**
 * The application: holds the one instance that the app's parts reach as their context, and does
 * the start-up work.
 */
public class PrintApplication extends Application {

    private static PrintApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        BiLogger.init(this, BiLogger.VERSION);
        new PnsRegistrarBuilder(this).build().initialize();
        PreloadMessageLoader.loadPreloadMessages(this);
    }

    public static PrintApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * Runs the start-up work that needs storage access, once it has been granted, and then tells
     * the listener.
     */
    public static void initialize(DataChangeListener listener) {
        listener.onDataChanged();
    }
}
