/*
 * A bound service that gives clients a PushBinder built in onCreate and dropped in onDestroy. Each
 * lifecycle callback first logs its intent or event through the library logger, then leaves the
 * rest to the base Service behaviour.
 */
package com.htc.lib1.cs.push.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.htc.lib1.cs.logging.Logger;
import com.htc.lib1.cs.push.PushLibrary;

/**
 * The push library service.
 */
public class PushNotificationService extends Service {

    /**
     * Built as a field initializer, so it exists during construction, before the framework calls
     * onCreate.
     */
    Logger logger = new PushLibrary(this).getLogger();

    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(final Intent intent) {
        logger.logIntent(intent);
        // Relies on onCreate having already set binder; the framework creates a service before it
        // binds it.
        return binder.asBinder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        logger.logEvent();
        binder = new PushBinder(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        logger.logIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        logger.logEvent();
        super.onDestroy();
        // Dropped after the base teardown; if the service is created again, onCreate builds a new
        // binder.
        binder = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onUnbind(final Intent intent) {
        logger.logIntent(intent);
        return super.onUnbind(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logger.logEvent();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRebind(final Intent intent) {
        logger.logIntent(intent);
        super.onRebind(intent);
    }

    //private fields

    private PushBinder binder;
}
