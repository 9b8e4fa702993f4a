/*
 * Stand-in for the HTC identity library's exchange of a sign-in authorization code for an account
 * (the identity server is not rebuilt): as the account app's stand-in sign-in does, the code's
 * holder becomes a new "com.htc.cs" account with a random account id. No code is a failure.
 */
package com.htc.lib1.cs.auth.web;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

class AccessTokenRequest implements Callable<Account> {
    private final Activity activity;
    private final String code;

    AccessTokenRequest(Activity activity, String clientId, String clientSecret, String code, String redirectUri) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public Account call() throws IOException {
        if (TextUtils.isEmpty(code)) {
            throw new IOException("No authorization code.");
        }
        Account account = new Account(code, "com.htc.cs");
        Bundle userData = new Bundle();
        userData.putString("accountId", UUID.randomUUID().toString());
        AccountManager.get(activity).addAccountExplicitly(account, null, userData);
        return account;
    }
}
