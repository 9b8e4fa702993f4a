/*
 * Account future that, once the underlying future completes, passes its result bundle together
 * with the stored account, auth type, options and showUi flag to the owner's
 * processResultWithShowUi.
 */
package com.htc.lib1.cs.account;

import android.accounts.Account;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

class BooleanAccountFuture extends AccountFutureTask {
	
	@Override
	protected Bundle processResult(Bundle resultBundle)
			throws AuthenticatorException, OperationCanceledException,
			IOException {
		return owner.processResultWithShowUi(account, authType, options, showUi, resultBundle);
	}

	final AccountManagerWrapper owner;
	final Account account;
	final String authType;
	final Bundle options;
	/**
	 * Forwarded as-is; what it changes is decided by the owner's processResultWithShowUi.
	 */
	final boolean showUi;

	BooleanAccountFuture(
			AccountManagerWrapper owner,
			AccountManagerFuture<Bundle> future,
			Account account,
			String authType,
			Bundle options,
			boolean showUi) {

		// The superclass keeps its own owner copy, used for logging.
		super(owner, future);
		this.owner = owner;
		this.account = account;
		this.authType = authType;
		this.options = options;
		this.showUi = showUi;
	}
}
