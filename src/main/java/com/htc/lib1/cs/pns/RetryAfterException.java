/*
 * An HTTP exception that carries a PNS ErrorCode together with a retry-after value from the
 * caller, exposed by getRetryAfter and printed by toString.
 */
package com.htc.lib1.cs.pns;

import com.htc.lib1.cs.http.HttpException;

/**
 * Exception defined in PNS that carries a retry-after value.
 */
public class RetryAfterException extends HttpException {

    private ErrorCode errorCode;

    /**
     * The 0 initializer is always replaced by the constructor's value argument.
     */
    private int retryAfter = 0;

    public RetryAfterException(int statusCode, ErrorCode errorCode, String errorMessage, int value) {
        super(statusCode, errorMessage);
        this.errorCode = errorCode;
        this.retryAfter = value;
    }
    
    public int getRetryAfter(){
    	return retryAfter;
    }
    
	@Override
    public String toString() {
        // For example, with the value 30 the output ends ErrorString="msg" retryAfterValue="30"},
        // with no comma between the two fields.
        return new StringBuilder(getClass().getSimpleName())
            .append(" {Code=\"")
            .append(errorCode.toString())
            .append("(")
            .append(errorCode.getValue())
            .append(")\", ErrorString=\"")
            .append(getMessage())
            .append("\" retryAfterValue=\"")
            .append(retryAfter)
            .append("\"}")
            .toString();
    }
}
