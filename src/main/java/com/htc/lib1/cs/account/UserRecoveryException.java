/*
 * Checked exception carrying the Intent a user must complete to recover.
 */
package com.htc.lib1.cs.account;

import android.content.Intent;

public class UserRecoveryException extends Exception {
	
	public UserRecoveryException(Intent intent) {
		super("User interaction required to recover.");
		this.intent = intent;
	}
	
	private Intent intent;
}
