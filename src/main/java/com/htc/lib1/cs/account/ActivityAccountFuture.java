/*
 * Account future whose result bundle is handed to the owner's processResultWithActivity, together
 * with the account, auth type, options and activity captured at construction, once the underlying
 * future completes.
 */
package com.htc.lib1.cs.account;

import android.accounts.Account;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;

class ActivityAccountFuture extends AccountFutureTask {

	@Override
	protected Bundle processResult(Bundle resultBundle)
			throws AuthenticatorException, OperationCanceledException,
			IOException {
		// Runs on whichever thread invoked call(), after the underlying future has finished.
		return owner.processResultWithActivity(account, authType, options, activity, resultBundle);
	}

	/**
	 * Redeclares the inherited owner field; the constructor sets both to the same wrapper.
	 */
	final AccountManagerWrapper owner;
	final Account account;
	final String authType;
	final Activity activity;
	final Bundle options;
	
	ActivityAccountFuture(
			AccountManagerWrapper owner,
			AccountManagerFuture<Bundle> future,
			Account account,
			String authType,
			Bundle options,
			Activity activity) {
		
		super(owner, future);
		this.owner = owner;
		this.account = account;
		this.authType = authType;
		this.options = options;
		this.activity = activity;
	}
}
