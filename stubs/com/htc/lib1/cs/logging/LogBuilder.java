/*
 * Stand-in for HTC's logging library: builds a Logger tagged with the caller's class or name.
 */
package com.htc.lib1.cs.logging;

public class LogBuilder {
    private final String tag;

    public LogBuilder(Object callee) {
        this.tag = callee instanceof Class ? ((Class<?>) callee).getSimpleName()
                : callee instanceof String ? (String) callee : callee.getClass().getSimpleName();
    }

    public Logger build() {
        return new Logger(tag);
    }
}
