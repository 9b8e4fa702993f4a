/*
 * Stand-in for HTC's logging library (com.htc.lib1.cs.logging), which can't be had:
 * a logger over android.util.Log with the members the code calls.
 */
package com.htc.lib1.cs.logging;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public void log(Object... parts) {
        Log.i(tag, join(parts));
    }

    public void debug(Object... parts) {
        Log.d(tag, join(parts));
    }

    public void logDebug(Object... parts) {
        debug(parts);
    }

    public void info(Object... parts) {
        Log.i(tag, join(parts));
    }

    public void warn(Object... parts) {
        Log.w(tag, join(parts));
    }

    public void warning(Object part) {
        warn(part);
    }

    public void logWarning(String message) {
        warn(message);
    }

    public void error(Object... parts) {
        Log.e(tag, join(parts));
    }

    public void trace() {
        Log.v(tag, Thread.currentThread().getStackTrace()[3].getMethodName());
    }

    public void traceArgs(Object... args) {
        Log.v(tag, join(Thread.currentThread().getStackTrace()[3].getMethodName(), ": ", java.util.Arrays.toString(args)));
    }

    public void logEntry() {
        trace();
    }

    public void logEvent() {
        trace();
    }

    public void logEvent(Object event) {
        log(event);
    }

    public void logIntent(Intent intent) {
        Log.d(tag, intent == null ? "intent=null" : intent.toString() + " extras=" + intent.getExtras());
    }

    public void logBundle(Bundle bundle) {
        Log.d(tag, String.valueOf(bundle));
    }
}
