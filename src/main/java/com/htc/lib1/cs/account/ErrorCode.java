package com.htc.lib1.cs.account;

/**
 * Error codes of the HTC account server, sent as "Code" in its error answers.
 */
public enum ErrorCode {
    Unknown(0),
    TokenExpired(1),
    WrongDataCenter(2);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes this library doesn't know map to Unknown.
     */
    public static ErrorCode fromCode(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.value == code) {
                return errorCode;
            }
        }
        return Unknown;
    }
}
