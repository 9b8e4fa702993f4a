/*
 * Wraps the caller's EmailCallback so that a code 14 (expired token) starts one new token request
 * through AuthTokenRetryCallback instead of reaching the caller. Every other result, success or
 * failure, is passed straight through.
 */
package com.htc.printstudio.htcaccount;

import android.util.Log;

class EmailRetryCallback implements EmailCallback {

    final EmailCallback callback;
    final HtcAccountManager manager;

    EmailRetryCallback(HtcAccountManager am, EmailCallback cb) {
        manager = am;
        callback = cb;
    }

    @Override
    public void onEmail(String email, int result) {
        if(result == 14) {
            // authtoken expired, retry
            manager.requestAuthToken(new AuthTokenRetryCallback(this));
        } else {
            Log.d("PrintStudio", "get email success");
            callback.onEmail(email, result);
        }
    }
}
