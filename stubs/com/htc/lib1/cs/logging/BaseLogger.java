/*
 * Stand-in for HTC's logging library: the logger factory the push module extends.
 */
package com.htc.lib1.cs.logging;

public class BaseLogger extends LoggerFactory {
    public BaseLogger(String module, String tag) {
        super(module, tag);
    }

    public BaseLogger(String module, String tag, Object callee) {
        super(module, tag, callee);
    }
}
