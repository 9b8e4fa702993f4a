/*
 * Stand-in for HTC's async-request library (com.htc.lib1.cs.async), which can't be had: the
 * failure of a request. Its error callback only learns that the request failed.
 */
package com.htc.lib1.cs.async;

public class RequestError {
}
