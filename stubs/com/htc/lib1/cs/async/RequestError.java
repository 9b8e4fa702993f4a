/*
 * Stand-in for HTC's async-request library (com.htc.lib1.cs.async), which can't be had: the
 * failure of a request, with the exception it threw.
 */
package com.htc.lib1.cs.async;

public class RequestError {
    public final Exception exception;

    RequestError(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return String.valueOf(exception);
    }
}
