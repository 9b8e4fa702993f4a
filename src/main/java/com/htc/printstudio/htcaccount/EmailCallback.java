/*
 * Receives the account's contact email, or null, together with a result code.
 */
package com.htc.printstudio.htcaccount;

public interface EmailCallback {
    void onEmail(String email, int result);
}
