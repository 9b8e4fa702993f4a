package com.htc.lib1.cs.account;

import com.htc.lib1.cs.account.profile.AccountInfo;
import com.htc.lib1.cs.http.TypedResponse;

/**
 * Binds the {@link AccountInfo} response type to its owning {@link AccountDataStore}.
 */
class AuthCallbackAdapter extends TypedResponse<AccountInfo> {
	/**
	 * Kept so response handling can reach the owning store; it is set once and never reassigned.
	 */
	final AccountDataStore service;
	
	AuthCallbackAdapter(AccountDataStore service) {
		this.service = service;
	}
}
