package com.htc.printstudio.htcaccount;

import android.util.Log;

import com.htc.lib1.cs.account.AccountManagerBase;
import com.htc.lib1.cs.account.AccountManagerHelper;

/**
 * Ignores the result code. After amb.invalidateAuthToken(token) it repeats the request with the original callback,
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
        AccountManagerBase amb = AccountManagerHelper.getInstance().getAccountManager(wrapper.manager.context);
        amb.invalidateAuthToken(token);
        wrapper.manager.requestEmailWithToken(wrapper.callback);
    }
}
