package com.htc.lib1.cs.account;

import com.htc.lib1.cs.account.profile.ProfileInfo;
import com.htc.lib1.cs.http.TypedResponse;

/**
 * Binds the {@link ProfileInfo} response type to its owning {@link AccountDataStore}.
 */
class TokenCallbackAdapter extends TypedResponse<ProfileInfo> {
	/**
	 * Kept so response handling can reach the owning store; it is set once and never reassigned.
	 */
	final AccountDataStore service;
	
	TokenCallbackAdapter(AccountDataStore service) {
		this.service = service;
	}
}
