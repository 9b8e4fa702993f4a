/*
 * Stand-in for HTC's HTTP client library (com.htc.lib1.cs.http), which can't be had: the error of a
 * request. Nothing reads the status code back, so it is not kept.
 */
package com.htc.lib1.cs.http;

public class HttpException extends Exception {
    public HttpException(int statusCode, String message) {
        super(message);
    }

    public HttpException(int statusCode, String message, Throwable cause) {
        super(message, cause);
    }
}
