/*
 * Turns a finished AccountManager token request, started by HtcAccountManager.requestAuthToken,
 * into one onToken call on the wrapped AuthTokenCallback. A bundle holding "authtoken" yields the
 * token with code 1. Each failure yields null with its own code, so callers such as
 * EmailFetchCallback only need to branch on the code.
 */
package com.htc.printstudio.htcaccount;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

class AuthTokenFutureCallback implements AccountManagerCallback<Bundle>{

    final AuthTokenCallback callback;
    final HtcAccountManager manager;
    
    AuthTokenFutureCallback(HtcAccountManager am, AuthTokenCallback cb) {
        manager = am;
        callback = cb;
    }
    
    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        try {
            // run is invoked after the request has finished, so getResult returns the outcome
            // without waiting.
            Bundle accountManagerResult = future.getResult();
            if (accountManagerResult.containsKey("authtoken")) {
                String authToken = accountManagerResult.getString("authtoken");
                callback.onToken(authToken, 1);
            } else {
                // A finished result that lacks the token key is reported as 13, with no token.
                callback.onToken(null, 13);
            }
        } catch (OperationCanceledException e) {
            // get authtoken canceled
            e.printStackTrace();
            callback.onToken(null, 0);
        } catch (AuthenticatorException e) {
            // authenticator failed
            e.printStackTrace();
            callback.onToken(null, 12);
        } catch (IOException e) {
            // network error
            e.printStackTrace();
            callback.onToken(null, 7);
        } 
    }

}
