/*
 * Binds a service in this process and blocks the calling worker thread until its binder arrives,
 * then hands that binder out for direct calls. Callers must call connect before getService and
 * call disconnect when done. Connect waits at most ten seconds for onServiceConnected to release
 * the latch.
 */
package com.htc.lib1.cs.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.htc.lib1.cs.app.ProcessUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Binds LocalHtcAccountManagerDataService and waits for it, so it can't be used on the main thread.
 */
class AccountDataHelper implements ServiceConnection {
    private final Context context;
    /**
     * The latch is counted down once, by onServiceConnected, and never resets, so one helper
     * connects only once.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    private boolean bound;
    private AccountManagerBinder service;

    AccountDataHelper(Context context) {
        this.context = context;
    }

    AccountDataHelper connect() throws InterruptedException {
        ProcessUtils.checkMainThread();
        bound = context.bindService(new Intent(context, LocalHtcAccountManagerDataService.class), this, Context.BIND_AUTO_CREATE);
        // A false result from bindService and a timeout both throw. On a timeout, bound stays
        // true, so disconnect still unbinds.
        if (!bound || !connected.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("LocalHtcAccountManagerDataService is not available.");
        }
        return this;
    }

    AccountManagerBinder getService() {
        return service;
    }

    void disconnect() {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for a binder from this same process; a proxy to a remote binder
        // would throw ClassCastException.
        service = (AccountManagerBinder) binder;
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After the service dies, getService returns null until onServiceConnected runs again.
        service = null;
    }
}
