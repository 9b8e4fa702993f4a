/*
 * Stand-in for HTC's HTTP client library: turns the body of an error response into the exception
 * that the request reports.
 */
package com.htc.lib1.cs.http;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

public interface HttpErrorParser {
    HttpException parseError(int statusCode, Map<String, List<String>> headers, BufferedInputStream in);
}
