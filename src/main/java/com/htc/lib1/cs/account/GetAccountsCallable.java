/*
 * Callable that fetches the owner's accounts of one type each time it is called, so results
 * reflect the accounts present at call time.
 */
package com.htc.lib1.cs.account;

import android.accounts.Account;

class GetAccountsCallable
		implements ResultCallable<Account[]> {
	
	GetAccountsCallable(AccountManagerWrapper owner, String type) {
		this.owner = owner;
		this.accountType = type;
	}
	
	final AccountManagerWrapper owner;
	final String accountType;
	
	/**
	 * Returns the owner's accounts of the stored type.
	 */
	@Override
	public Account[] call() {
		return getAccounts();
	}

	public Account[] getAccounts() {
		return owner.getAccountsByType(accountType);
	}

}
