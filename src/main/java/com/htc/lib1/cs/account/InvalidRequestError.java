package com.htc.lib1.cs.account;

public class InvalidRequestError extends OAuthErrorResponse {
	/**
	 * Constructor.
	 * 
	 * @param description The error description.
	 */
	public InvalidRequestError(int statusCode, String description) {
		// Fixed code "invalid_request" lets callers catch this case by type.
		super(statusCode, "invalid_request", description);
	}
}
