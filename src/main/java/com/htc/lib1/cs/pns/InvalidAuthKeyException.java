/*
 * A PnsException whose error code is always ErrorCode.InvalidAuthKey, so callers pass only the
 * HTTP status code and the message.
 */
package com.htc.lib1.cs.pns;

/**
 * PnsException which defined in PNS.
 */
public class InvalidAuthKeyException extends PnsException {

    public InvalidAuthKeyException(int statusCode, String errorMessage) {
        super(statusCode, ErrorCode.InvalidAuthKey, errorMessage);
    }
}
