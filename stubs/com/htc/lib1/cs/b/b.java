/*
 * Stand-in for HTC's HTTP client library (ProGuard name com.htc.lib1.cs.b.b): the server could not be
 * reached.
 */
package com.htc.lib1.cs.b;

public class b extends Exception {
    public b(Throwable cause) {
        super(cause);
    }
}
