/*
 * Checked exception that pairs its message with an integer code, read through getCode; the one
 * constructor always sets both.
 */
package com.htc.printstudio.util;

public class CodedException extends Exception {
    private int code = -1;
    private String message;

    public CodedException(int code, String message) {
        super(message);

        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
