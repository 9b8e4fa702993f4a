/*
 * Runnable that stores the confirmation email and then closes the store's database. setUserEmail
 * creates a fresh OrderDataStore for each call and keeps no reference to it.
 */
package com.htc.printstudio.printingcart;

import com.htc.printstudio.datamodel.OrderDataStore;

class SetUserEmailTask implements Runnable {
	
	final PrintingCartDataFragment fragment;
	final OrderDataStore userEmailStore;
	final String email;

	SetUserEmailTask(PrintingCartDataFragment fragment, OrderDataStore userEmailStore, String userEmail) {
		this.fragment = fragment;
		this.userEmailStore = userEmailStore;
		this.email = userEmail;
	}

	@Override
	public void run() {	
		userEmailStore.saveConfirmEmail(email);
		userEmailStore.closeDatabase();
	}

}
