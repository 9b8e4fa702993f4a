package com.htc.printstudio.htcaccount;

import com.htc.lib1.cs.account.AccountDataStore;
import com.htc.lib1.cs.b.l;

/**
 * Result 1 means a token arrived; it is passed to AccountDataStore together with the email request. Other results
 * reach the email callback with no email.
 */
class EmailFetchCallback implements AuthTokenCallback {
    
    final EmailCallback callback;
    final l request;
    final HtcAccountManager manager;   
    
    EmailFetchCallback(HtcAccountManager am, l req, EmailCallback cb) {
        manager = am;
        request = req;
        callback = cb;
    }
    
    @Override
    public void onToken(String token, int result) {
        if(result == 1) {
            // success
            AccountDataStore ads = new AccountDataStore(manager.context);
            ads.getAccountInfo(token, request, null);
        } else {
            callback.onEmail(null, result);
        }
    }
}
