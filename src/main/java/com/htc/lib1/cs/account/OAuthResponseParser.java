/*
 * Turns a failed OAuth HTTP response into an exception: parseError reads the body as JSON, and
 * createError maps its error field to a matching error subclass, with the full JSON text as
 * description. Bodies that cannot be read or parsed become a plain HttpException carrying the
 * cause.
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
 * The default error parser for OAuth requests.
 */
public class OAuthResponseParser implements HttpErrorParser {
	/**
	 * Constructor.
	 * 
	 */
	public OAuthResponseParser() {
	}
	
	private JsonResponseReader parser = new JsonResponseReader();
	
	@Override
	public HttpException parseError(int statusCode,
			Map<String, List<String>> headers,
			BufferedInputStream body) {
		HttpException error = null;
		try {
			JSONObject json = parser.readJsonObject(statusCode, headers, body);
			// getString throws JSONException when the error field is absent, so such bodies fall
			// into the generic branch below.
			error = createError(statusCode, json.getString("error"), json.toString());
		} catch (JSONException e) {
			error = new HttpException(statusCode, e.getMessage(), e);
		} catch (IOException e) {
			error = new HttpException(statusCode, e.getMessage(), e);
		}
		
		return error;
	}
	
	/**
	 * Unknown codes are kept rather than dropped: for example, error "server_error" yields a base
	 * OAuthErrorResponse with errorCode "server_error", while "invalid_scope" yields
	 * InvalidScopeError.
	 */
	private OAuthErrorResponse createError(int statusCode, String errorType, String details) {
		if ("access_denied".equals(errorType)) {
			return new AccessDeniedError(statusCode, details);
		}
		else if ("invalid_client".equals(errorType)) {
			return new InvalidClientError(statusCode, details);
		}
		else if ("invalid_request".equals(errorType)) {
			return new InvalidRequestError(statusCode, details);
		}
		else if ("invalid_scope".equals(errorType)) {
			return new InvalidScopeError(statusCode, details);
		}
		else if ("unverified_user".equals(errorType)) {
			return new UnverifiedUserError(statusCode, details);
		}
		else {
			return new OAuthErrorResponse(statusCode, errorType, details);
		}
	}
}
