package com.htc.lib1.cs.account;

public class InvalidScopeError extends OAuthErrorResponse {
	/**
	 * Constructor.
	 * 
	 * @param description The error description.
	 */
	public InvalidScopeError(int statusCode, String description) {
		// Fixed code "invalid_scope" lets callers catch this case by type.
		super(statusCode, "invalid_scope", description);
	}
}
