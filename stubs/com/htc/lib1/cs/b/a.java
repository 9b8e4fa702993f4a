/*
 * Stand-in for HTC's HTTP client library (ProGuard name com.htc.lib1.cs.b.a): the server's answer
 * could not be read.
 */
package com.htc.lib1.cs.b;

public class a extends Exception {
    public a(Throwable cause) {
        super(cause);
    }
}
