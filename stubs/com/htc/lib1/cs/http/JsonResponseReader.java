/*
 * Stand-in for HTC's HTTP client library: reads a response body (UTF-8) as a JSON object.
 */
package com.htc.lib1.cs.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class JsonResponseReader {
    public JSONObject readJsonObject(int statusCode, Map<String, List<String>> headers, BufferedInputStream in)
            throws IOException, JSONException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            body.write(buffer, 0, n);
        }
        return new JSONObject(body.toString("UTF-8"));
    }
}
