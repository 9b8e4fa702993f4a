package com.htc.lib1.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Handles one broadcast that HandlerIntentService dispatches, given as its action, data and extras.
 */
public interface IntentHandler {
    void handle(Context context, String action, Uri data, Bundle extras);
}
