/*
 * Declares the account operations a concrete manager must supply, shaped like Android's
 * AccountManager calls: adding and removing accounts, getting, setting and invalidating auth
 * tokens, reading and writing user data, and listing accounts by type. Asynchronous calls take an
 * optional callback and Handler. The one concrete method fixes the account type used for token
 * invalidation.
 */
package com.htc.lib1.cs.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public abstract class AccountManagerBase {
    public abstract boolean addAccountExplicitly(Account account, String password, Bundle userData);

    public abstract AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] features, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    public abstract AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler);

    /**
     * Unlike getAuthToken, this takes no Activity and instead a flag saying whether an
     * authentication failure should be notified.
     */
    public abstract AccountManagerFuture<Bundle> getAuthTokenNotifying(Account account, String authTokenType, Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler);

    public abstract Account[] getAccountsByType(String accountType);

    /**
     * The only listing offered through IAccountFuture, so callers can block on getResult() or
     * receive the accounts through the callback.
     */
    public abstract IAccountFuture<Account[]> getAccountsByTypeAsync(String accountType, AccountCallback<Account[]> callback, Handler handler);

    public abstract String getUserData(Account account, String key);

    public abstract String peekAuthToken(Account account, String authTokenType);

    public abstract AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler);

    public abstract void setAuthToken(Account account, String authTokenType, String authToken);

    public abstract void invalidateAuthToken(String accountType, String authToken);

    public abstract void setUserData(Account account, String key, String value);

    /**
     * Final, so the account type used here is always "com.htc.cs"; only the auth token varies.
     */
    public final void invalidateAuthToken(String authToken) {
        invalidateAuthToken("com.htc.cs", authToken);
    }
}
