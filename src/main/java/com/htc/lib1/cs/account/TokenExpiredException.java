package com.htc.lib1.cs.account;

/**
 * Error returned when the request was rejected because of an expired access token.
 */
public class TokenExpiredException extends ApiException {

	public TokenExpiredException(int statusCode, String errorString) {
		// The error code is fixed, so only the status and the message vary.
		super(statusCode, ErrorCode.TokenExpired, errorString);
	}
}
