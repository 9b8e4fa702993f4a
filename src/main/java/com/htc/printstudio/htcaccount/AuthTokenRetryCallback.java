package com.htc.printstudio.htcaccount;

import android.util.Log;

import com.htc.lib1.cs.account.o;
import com.htc.lib1.cs.account.p;

/**
 * Ignores the result code. After amb.b(token) it repeats the request with the original callback,
 * so a second expiry is not retried.
 */
class AuthTokenRetryCallback implements AuthTokenCallback {

    final EmailRetryCallback wrapper;
    
    AuthTokenRetryCallback(EmailRetryCallback cb) {
        wrapper = cb;
    }

    @Override
    public void onToken(String token, int result) {
        Log.d("PrintStudio", "get authtoken again");
        // retry
        o amb = p.a().a(wrapper.manager.context);
        amb.b(token);
        wrapper.manager.requestEmailWithToken(wrapper.callback);
    }
}
