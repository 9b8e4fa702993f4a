package com.htc.lib1.cs.account;

public class InvalidClientError extends OAuthErrorResponse {
	/**
	 * Constructor.
	 * 
	 * @param description The error description.
	 */
	public InvalidClientError(int statusCode, String description) {
		// Fixed code "invalid_client" lets callers catch this case by type.
		super(statusCode, "invalid_client", description);
	}
}
