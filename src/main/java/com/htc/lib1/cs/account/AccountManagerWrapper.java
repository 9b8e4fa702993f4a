package com.htc.lib1.cs.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AccountManagerBase over the framework's AccountManager, where the "com.htc.cs" authenticator keeps
 * the HTC accounts and their tokens.
 */
public class AccountManagerWrapper extends AccountManagerBase {
    private static final Executor executor = Executors.newCachedThreadPool();

    private final Context context;
    private final AccountManager accountManager;
    final Logger logger = new LogBuilder(this).build();

    AccountManagerWrapper(Context context) {
        this.context = context;
        this.accountManager = AccountManager.get(context);
    }

    @Override
    public boolean addAccountExplicitly(Account account, String password, Bundle userData) {
        return accountManager.addAccountExplicitly(account, password, userData);
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] features, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.addAccount(accountType, authTokenType, features, options, activity, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.getAuthToken(account, authTokenType, options, activity, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthTokenNotifying(Account account, String authTokenType, Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.getAuthToken(account, authTokenType, options, notifyAuthFailure, callback, handler);
    }

    @Override
    public Account[] getAccountsByType(String accountType) {
        return accountManager.getAccountsByType(accountType);
    }

    @Override
    public IAccountFuture<Account[]> getAccountsByTypeAsync(String accountType, AccountCallback<Account[]> callback, Handler handler) {
        AccountFuture<Account[]> future = new AccountFuture<Account[]>(context, new GetAccountsCallable(this, accountType), callback, handler);
        executor.execute(future);
        return future;
    }

    @Override
    public String getUserData(Account account, String key) {
        return accountManager.getUserData(account, key);
    }

    @Override
    public String peekAuthToken(Account account, String authTokenType) {
        return accountManager.peekAuthToken(account, authTokenType);
    }

    @SuppressWarnings("deprecation")
    @Override
    public AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
        return accountManager.removeAccount(account, callback, handler);
    }

    @Override
    public void setAuthToken(Account account, String authTokenType, String authToken) {
        accountManager.setAuthToken(account, authTokenType, authToken);
    }

    /**
     * The auth token of the account type is dropped from the token cache, so the next request
     * gets a fresh one.
     */
    @Override
    public void invalidateAuthToken(String accountType, String authToken) {
        accountManager.invalidateAuthToken(accountType, authToken);
    }

    @Override
    public void setUserData(Account account, String key, String value) {
        accountManager.setUserData(account, key, value);
    }

    /**
     * The result of a token request made with an Activity (ActivityAccountFuture): the framework
     * has already started any KEY_INTENT from that Activity, so the bundle is handed on as it is.
     */
    Bundle processResultWithActivity(Account account, String authTokenType, Bundle options, Activity activity, Bundle result) {
        return result;
    }

    /**
     * The result of a token request made with a showUi flag (BooleanAccountFuture): the framework
     * has already posted its notification for a KEY_INTENT, so the bundle is handed on as it is.
     */
    Bundle processResultWithShowUi(Account account, String authTokenType, Bundle options, boolean showUi, Bundle result) {
        return result;
    }
}
