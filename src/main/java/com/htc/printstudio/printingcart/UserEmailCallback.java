/*
 * Receives the result of an account-info request and forwards the account's contact email to the
 * printing cart host, when one is attached. Each listed exception is only printed, so on failure
 * no email is set.
 */
package com.htc.printstudio.printingcart;

import com.htc.lib1.cs.account.profile.AccountInfo;
import com.htc.lib1.cs.http.HttpException;

import java.io.IOException;

/**
 * Callback that passes the account's email to the printing cart.
 */
class UserEmailCallback implements com.htc.lib1.cs.b.l<AccountInfo> {

	final PrintingCartFragment owner;

	UserEmailCallback(PrintingCartFragment fragment) {
		owner = fragment;
	}

	@Override
	public void a(com.htc.lib1.cs.b.m<AccountInfo> accountFuture) {
		AccountInfo accountInfo = null;
		try {
			accountInfo = accountFuture.a();

			// Save the email to Printing Cart
			if (owner.callbacks != null) {
				owner.callbacks.setUserEmail(accountInfo.contactEmail);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (com.htc.lib1.cs.b.b e) {
			e.printStackTrace();
		} catch (com.htc.lib1.cs.b.a e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
	}
}
