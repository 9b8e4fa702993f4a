/*
 * Receives the auth token result from the account manager. When a token is present, an
 * AccountDataStore built on the fragment's activity is asked for the account details, which are
 * delivered to the fragment's accountListener. Cancellation and account-manager errors are logged
 * and end the flow.
 */
package com.htc.printstudio.printingcart;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.util.Log;

import com.htc.lib1.cs.account.AccountDataStore;

import java.io.IOException;

/**
 * Requests the user account information with the received auth token.
 */
class AuthTokenCallback implements AccountManagerCallback<Bundle> {

	final PrintingCartFragment owner;

	AuthTokenCallback(PrintingCartFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run(AccountManagerFuture<Bundle> future) {
		try {
			Bundle result = future.getResult();
			if (result.containsKey(AccountManager.KEY_AUTHTOKEN)) {
				// The store is created for each callback and kept only in this local variable, so
				// each token result starts its own request.
				AccountDataStore mDataStore = new AccountDataStore(owner.getActivity());
				String authToken = result.getString(AccountManager.KEY_AUTHTOKEN);
				mDataStore.getAccountInfo(authToken, owner.accountListener, null);
			} else if (result.containsKey(AccountManager.KEY_INTENT)) {
			}
		} catch (OperationCanceledException e) {
			Log.i("PrintStudio", "Operation has been canceled: " + e.toString());
		} catch (AuthenticatorException e) {
			Log.e("PrintStudio", "AccountManager reports an error: " + e.toString());
		} catch (IOException e) {
			Log.e("PrintStudio", "AccountManager reports an error: " + e.toString());
		}
	}
}
