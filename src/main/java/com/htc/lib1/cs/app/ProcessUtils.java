package com.htc.lib1.cs.app;

import android.os.Looper;

public class ProcessUtils {

    /**
     * Throws when called on the main thread, where a blocking wait would freeze the UI.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Blocking call on the main thread.");
        }
    }
}
