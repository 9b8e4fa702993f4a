package com.htc.lib1.cs.account;

/**
 * Error returned when we communicate with the wrong data center.
 */
public class WrongDataCenterException extends ApiException {
	
	public WrongDataCenterException(int statusCode, String errorString) {
		// The error code is fixed, so only the status and the message vary.
		super(statusCode, ErrorCode.WrongDataCenter, errorString);
	}
}
