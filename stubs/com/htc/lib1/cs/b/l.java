/*
 * Stand-in for HTC's HTTP client library, which the app reaches under ProGuard's names (package
 * com.htc.lib1.cs.b; readable: com.htc.lib1.cs.http): the callback of an asynchronous request. It
 * gets the finished request's future.
 */
package com.htc.lib1.cs.b;

public interface l<T> {
    void a(m<T> future);
}
