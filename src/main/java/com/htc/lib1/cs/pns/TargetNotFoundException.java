/*
 * A PnsException whose error code is always ErrorCode.TargetNotFound, so callers supply only the
 * HTTP status code and the message.
 */
package com.htc.lib1.cs.pns;

/**
 * PnsException which defined in PNS.
 */
public class TargetNotFoundException extends PnsException {

    public TargetNotFoundException(int statusCode, String errorMessage) {
        super(statusCode, ErrorCode.TargetNotFound, errorMessage);
    }
}
