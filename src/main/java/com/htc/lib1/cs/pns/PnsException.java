/*
 * An HTTP exception that also carries a PNS ErrorCode, which toString prints along with the code's
 * numeric value and the message.
 */
package com.htc.lib1.cs.pns;

import com.htc.lib1.cs.http.HttpException;

/**
 * PnsException which defined in PNS.
 */
public class PnsException extends HttpException {

    private ErrorCode errorCode;

    public PnsException(int statusCode, ErrorCode errorCode, String errorMessage) {
        super(statusCode, errorMessage);
        this.errorCode = errorCode;
    }
    
	@Override
    public String toString() {
        // For example, it prints InvalidAuthKeyException {Code="InvalidAuthKey(n)",
        // ErrorString="msg"}, where n comes from errorCode.getValue().
        return new StringBuilder(getClass().getSimpleName())
            .append(" {Code=\"")
            .append(errorCode.toString())
            .append("(")
            .append(errorCode.getValue())
            .append(")\", ErrorString=\"")
            .append(getMessage())
            .append("\"}")
            .toString();
    }
}
