/*
 * Wraps android.util.Log so a message prints only when DebugFlags.enabled is set or the shared
 * CSBICLIENT tag is loggable at that level; the caller's tag is used only for the output line.
 */
package com.htc.BiLogClient;

import android.util.Log;

import com.htc.lib.debug.DebugFlags;

class DebugLog {
    static void d(String tag, String log) {
        if (DebugFlags.enabled || Log.isLoggable(BiLogger.DEBUG_TAG, Log.DEBUG))
            Log.d(tag, log);
    }

    static void e(String tag, String log) {
        if (DebugFlags.enabled || Log.isLoggable(BiLogger.DEBUG_TAG, Log.ERROR))
            Log.e(tag, log);
    }

    static void e(String tag, String log, Exception e) {
        if (DebugFlags.enabled || Log.isLoggable(BiLogger.DEBUG_TAG, Log.ERROR))
            Log.e(tag, log, e);
    }
}
