/*
 * Turns an HTTP error body into an exception by reading it as JSON with an integer "Code" and a
 * string "ErrorString". The two codes WrongDataCenter and TokenExpired get their own subclasses,
 * and every other code becomes a general ApiException. A body that cannot be read or parsed still
 * yields a plain HttpException that keeps the status code and the cause, so every path ends with
 * an exception to return.
 */
package com.htc.lib1.cs.account;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.htc.lib1.cs.http.HttpErrorParser;
import com.htc.lib1.cs.http.HttpException;
import com.htc.lib1.cs.http.JsonResponseReader;

/**
 * Parses an error response body into the matching exception.
 */
public class ResponseParser implements HttpErrorParser {
	
	private JsonResponseReader reader;
	
	public ResponseParser() {
		reader = new JsonResponseReader();
	}
	
	@Override
	public HttpException parseError(int statusCode, Map<String, List<String>> headers, BufferedInputStream in) {
		HttpException e;
		
		try {
			JSONObject json = reader.readJsonObject(statusCode, headers, in);
			// getInt and getString throw JSONException when a key is missing or has the wrong
			// type, so a partial body lands in the JSON catch below.
			ErrorCode errorCode = ErrorCode.fromCode(json.getInt("Code"));
			String errorString = json.getString("ErrorString");
			
			if (errorCode == ErrorCode.WrongDataCenter) {
				e = new WrongDataCenterException(statusCode, errorString);
			} else if (errorCode == ErrorCode.TokenExpired) {
				e = new TokenExpiredException(statusCode, errorString);
			} else {
				e = new ApiException(statusCode, errorCode, errorString);
			}
		} catch (JSONException eje) {
			e = new HttpException(statusCode, eje.getMessage(), eje);
		} catch (IOException eio) {
			e = new HttpException(statusCode, eio.getMessage(), eio);
		}
		
		return e;
	}
}
