package com.htc.lib1.cs.account;

import com.htc.lib1.cs.http.HttpException;

/**
 * Error returned by the API tier together with its error code.
 */
public class ApiException extends HttpException {
	
	private ErrorCode code;
	
	public ApiException(int httpStatusCode, ErrorCode code, String message) {
		super(httpStatusCode, message);
		this.code = code;
	}
	
	/**
	 * @return The API's error code.
	 */
	public ErrorCode getCode() {
		return code;
	}
	
	/**
	 * @return Object's string representation.
	 */
	@Override
	public String toString() {
		// getSimpleName lets subclasses show their own name, giving a form like
		// TokenExpiredException {Code="TokenExpired(value)", ErrorString="message"}.
		return new StringBuilder(getClass().getSimpleName())
				.append(" {Code=\"")
				.append(code.toString())
				.append("(")
				.append(code.getValue())
				.append(")\", ErrorString=\"")
				.append(getMessage())
				.append("\"}")
				.toString();
	}
}
