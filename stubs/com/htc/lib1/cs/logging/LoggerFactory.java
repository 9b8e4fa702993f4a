/*
 * Stand-in for HTC's logging library: a module's logger factory ("libauth", "libpush").
 */
package com.htc.lib1.cs.logging;

public class LoggerFactory {
    private final String tag;

    public LoggerFactory(String module, String tag) {
        this.tag = tag;
    }

    public LoggerFactory(String module, String tag, Object callee) {
        this.tag = tag + "/" + (callee instanceof Class ? ((Class<?>) callee).getSimpleName() : callee.getClass().getSimpleName());
    }

    public Logger getLogger() {
        return new Logger(tag);
    }
}
