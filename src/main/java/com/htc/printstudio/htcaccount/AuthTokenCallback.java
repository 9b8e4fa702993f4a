/*
 * Receives an auth token, or null, together with a numeric result code.
 */
package com.htc.printstudio.htcaccount;

public interface AuthTokenCallback {
    void onToken(String token, int result);
}
