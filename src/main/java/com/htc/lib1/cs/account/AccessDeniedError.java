/*
 * OAuth error for an access_denied code, keeping status and description.
 */
package com.htc.lib1.cs.account;

public class AccessDeniedError extends OAuthErrorResponse {

	public AccessDeniedError(int statusCode, String description) {
		super(statusCode, "access_denied", description);
	}

}
