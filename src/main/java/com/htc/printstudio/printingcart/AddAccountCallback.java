/*
 * Handles the completion of an account-add request for the printing cart fragment. When the
 * returned bundle carries an intent, that intent is started for a result under request code 100 so
 * the user can finish adding the account. Otherwise the fragment's htcAccount is asked for an auth
 * token future. Cancellation and account-manager errors are only logged, and the cart is not
 * touched.
 */
package com.htc.printstudio.printingcart;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

/**
 * Handles the result of adding an HTC Account.
 */
class AddAccountCallback implements AccountManagerCallback<Bundle> {

	final PrintingCartFragment owner;

	AddAccountCallback(PrintingCartFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run(AccountManagerFuture<Bundle> future) {
		try {
			// getResult blocks until the account manager finishes, and it throws on cancel or
			// error; the catch blocks below absorb those throws.
			Bundle result = future.getResult();
			if (result.containsKey(AccountManager.KEY_INTENT)) {
				Log.v("PrintStudio", "Invoking identity client activity...");
				Intent intent = (Intent) result.get(AccountManager.KEY_INTENT);
				owner.startActivityForResult(intent, 100);
			} else {
				if (owner.htcAccount != null) {
					owner.htcAccount.getAuthTokenFuture();
				} else {
					Log.e("PrintStudio", "AddAccountCallback mHtcAccount = null");
				}
			}
		} catch (OperationCanceledException e) {
			Log.d("PrintStudio", e.toString());
		} catch (AuthenticatorException e) {
			Log.d("PrintStudio", e.toString());
		} catch (IOException e) {
			Log.d("PrintStudio", e.toString());
		}
	}
}
