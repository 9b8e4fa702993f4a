/*
 * Wraps an account manager future so that call() blocks for its result bundle and then passes it
 * through processResult, which subclasses override to rework the bundle using the shared owner
 * wrapper.
 */
package com.htc.lib1.cs.account;

import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

class AccountFutureTask
		implements AccountManagerCallable {
	
	final AccountManagerWrapper owner;
		
	@Override
	public Object call() throws AuthenticatorException,
			OperationCanceledException, IOException {

		return getProcessedResult();
	}

	public AccountFutureTask(AccountManagerWrapper owner, AccountManagerFuture<Bundle> future) {
		this.owner = owner;
		this.future = future;
	}

	private AccountManagerFuture<Bundle> future;

	public Bundle getProcessedResult() throws AuthenticatorException,
			OperationCanceledException, IOException {
		
		owner.logger.debug("Calling AccountManagerFuture<Bundle>.getResult() and make customization...");
		// Blocks until the account operation ends; its authenticator, cancellation and I/O
		// failures propagate unchanged to the caller.
		Bundle resultBundle = future.getResult();
		return processResult(resultBundle);
	}

	/**
	 * Hook for subclasses to customize the result bundle.
	 */
	protected Bundle processResult(Bundle resultBundle)
			throws AuthenticatorException, OperationCanceledException,
			IOException {

		// By default the bundle passes through untouched.
		return resultBundle;
	}
}
