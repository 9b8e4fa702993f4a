/*
 * Compile-time switches and paths shared as constant fields: the debug, perf-log and trace flags
 * are each fixed by a private initializer, and albumDataDir is resolved once from the external
 * storage root.
 */
package com.htc.printstudio.util;

import android.os.Environment;

import com.htc.lib.debug.DebugFlags;

public interface AppConfig {
    boolean featureFlag = DebugFlags.enabled;

    private static boolean initDebugLog() {
        // Debug log stays off, whatever the debug flag says
        if (DebugFlags.enabled) {
            return false;
        }
        return false;
    }
    boolean debugLog = initDebugLog();

    private static boolean initPerfLog() {
        return false;
    }
    boolean perfLog = initPerfLog();

    private static boolean initTraceEnabled() {
        return false;
    }
    boolean traceEnabled = initTraceEnabled();

    /**
     * Interface fields initialize in declaration order, so debugLog must stay declared above this
     * alias.
     */
    boolean debugAlias = debugLog;

    String albumDataDir = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Android/data/com.htc.album").toString();
}
