package com.htc.printstudio.printingcart;

import android.accounts.AccountManagerCallback;
import android.os.Bundle;

import com.htc.printstudio.htcaccount.AccountCallbacks;

/**
 * Account callbacks, that is, account manager callbacks, which can get an auth
 * token and add an account.
 */
public class AccountCallbackFactory implements AccountCallbacks {

	final PrintingCartFragment owner;

	/**
	 * Constructor of the factory.
	 * 
	 * @param fragment The printing cart fragment.
	 */
	public AccountCallbackFactory(PrintingCartFragment fragment) {
		owner = fragment;
	}

	@Override
	public AccountManagerCallback<Bundle> getAddAccountCallback() {
		// Each call returns a new callback bound to the same fragment; nothing is cached.
		return new AddAccountCallback(owner);
	}

	@Override
	public AccountManagerCallback<Bundle> getAuthTokenCallback() {
		// Like the add-account callback, a fresh instance per call.
		return new AuthTokenCallback(owner);
	}
}
