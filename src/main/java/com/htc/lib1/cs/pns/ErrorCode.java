package com.htc.lib1.cs.pns;

/**
 * Error codes of the push server (PNS), carried by PnsException.
 */
public enum ErrorCode {
    InvalidAuthKey(1),
    TargetNotFound(2);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
