package com.htc.lib1.cs.account;

public class UnverifiedUserError extends OAuthErrorResponse {
	/**
	 * Constructor.
	 * 
	 * @param description The error description.
	 */
	public UnverifiedUserError(int statusCode, String description) {
		// Fixed code "unverified_user" lets callers catch this case by type.
		super(statusCode, "unverified_user", description);
	}
}
