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
     * Called once storage access has been granted: tells the listener, so that the data read from
     * storage is loaded again.
     */
    public static void initialize(DataChangeListener listener) {
        listener.onDataChanged();
    }
}
