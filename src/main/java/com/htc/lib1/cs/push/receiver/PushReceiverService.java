package com.htc.lib1.cs.push.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

/**
 * The push receiver service.
 * <p>This {@link IntentService} takes the broadcast intent from the 'broadcastIntent' extra of the
 * received intent and hands it to {@link #handleBroadcast(Context, Intent)}.
 */
public class PushReceiverService extends IntentService {

    /**
     * The name labels the worker thread and the logger.
     */
    public PushReceiverService(String name) {
        super(name);
        logger = new LogBuilder(name).build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onHandleIntent(Intent intent) {
        Intent broadcastIntent = null;

        if (intent == null) {
            new LogBuilder(this).build().warn("Intent is null, return!");
        } else {
            // A null intent is only logged, but a missing 'broadcastIntent' extra throws, so every
            // start must carry it.
            broadcastIntent = (Intent) intent.getParcelableExtra("broadcastIntent");
            if (broadcastIntent == null) {
                throw new IllegalStateException("'broadcastIntent' is null.");
            }

            logger.logIntent(broadcastIntent);
            // Runs on the IntentService worker thread, one intent at a time, so subclasses may
            // block here.
            handleBroadcast(this, broadcastIntent);
        }
    }

    /**
     * Subclasses can override this method to handle the broadcast intent.
     * @param context push context
     * @param broadcastIntent the intent taken from the 'broadcastIntent' extra.
     */
    protected void handleBroadcast(final Context context, final Intent broadcastIntent) {

    }

    protected Logger logger;
}
