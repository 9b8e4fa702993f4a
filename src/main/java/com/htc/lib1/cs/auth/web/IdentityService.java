/*
 * Android service whose onBind hands out the binder of an IdentityBinder built in onCreate and
 * dropped in onDestroy; the other lifecycle callbacks only log a trace and defer to Service.
 */
package com.htc.lib1.cs.auth.web;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import com.htc.lib1.cs.auth.AuthLibrary;
import com.htc.lib1.cs.logging.Logger;

public class IdentityService extends Service {

    /**
     * Non-null only between onCreate and onDestroy; onBind depends on onCreate having run first.
     */
    private IdentityBinder identityBinder;
    /**
     * Built at field initialization, passing this service to the logger factory before onCreate
     * runs.
     */
    private Logger logger = new AuthLibrary(this).getLogger();

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        this.logger.traceArgs(intent);
        return this.identityBinder.getBinder();
    }

    @Override // android.app.Service, android.content.ComponentCallbacks2
    public void onConfigurationChanged(Configuration configuration) {
        this.logger.trace();
        super.onConfigurationChanged(configuration);
    }

    @Override // android.app.Service
    public void onCreate() {
        this.logger.trace();
        super.onCreate();
        this.identityBinder = new IdentityBinder(this);
    }

    @Override // android.app.Service
    public void onDestroy() {
        this.logger.trace();
        super.onDestroy();
        // Clearing the field releases the binder once the service is destroyed.
        this.identityBinder = null;
    }

    @Override // android.app.Service
    public void onRebind(Intent intent) {
        this.logger.traceArgs(intent);
        super.onRebind(intent);
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.logger.traceArgs(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        this.logger.traceArgs(intent);
        return super.onUnbind(intent);
    }
}
