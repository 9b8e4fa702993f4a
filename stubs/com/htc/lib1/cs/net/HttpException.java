/*
 * Stand-in for HTC's network library (com.htc.lib1.cs.net), which can't be had: the error of an
 * HTTP request. Nothing reads the status code back, so it is not kept.
 */
package com.htc.lib1.cs.net;

public class HttpException extends Exception {
    public HttpException(int statusCode, String message) {
        super(message);
    }
}
