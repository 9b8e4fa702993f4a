/*
 * Relays an intent into the app's local broadcast channel from a background worker. The caller
 * wraps the intent to broadcast as a parcelable extra under the key below. The service unwraps it,
 * logs it, and sends it, then logs whether delivery happened.
 */
package com.htc.lib1.cs.app;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

public class LocalBroadcastService extends IntentService {

    public LocalBroadcastService() {
        super(LocalBroadcastService.class.getSimpleName());
    }

    private Logger logger = new LogBuilder(this).build();

    public static final String
            EXTRA_BROADCAST_INTENT = LocalBroadcastService.class.getName() + ".BroadcastIntent";

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent broadcastIntent = intent.getParcelableExtra(EXTRA_BROADCAST_INTENT);
        logger.logIntent(broadcastIntent);
        // sendBroadcast returns true only when at least one registered receiver matched the
        // intent.
        logger.log("broadcast delivered: ",
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent));
    }
}
