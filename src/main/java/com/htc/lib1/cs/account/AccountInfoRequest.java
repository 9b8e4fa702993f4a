/*
 * Holds the token and the store until the worker thread runs the request. call forwards to
 * readAccountInfo and lets every exception it throws reach the caller of call.
 */
package com.htc.lib1.cs.account;

import com.htc.lib1.cs.account.profile.AccountInfo;

import java.util.concurrent.Callable;

/**
 * The request of AccountDataStore.getAccountInfo, run on its worker thread.
 */
class AccountInfoRequest implements Callable<AccountInfo> {
    final AccountDataStore store;
    final String authToken;

    AccountInfoRequest(AccountDataStore store, String authToken) {
        this.store = store;
        this.authToken = authToken;
    }

    @Override
    public AccountInfo call() throws Exception {
        return store.readAccountInfo(authToken);
    }
}
