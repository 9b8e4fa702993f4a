/*
 * HTTP exception that also keeps the OAuth error code string parsed from a response.
 */
package com.htc.lib1.cs.account;

import com.htc.lib1.cs.http.HttpException;

public class OAuthErrorResponse extends HttpException {

	public OAuthErrorResponse(int statusCode, String errorCode, String description) {
		super(statusCode, description);
		this.errorCode = errorCode;
	}
	
	private String errorCode;

}
