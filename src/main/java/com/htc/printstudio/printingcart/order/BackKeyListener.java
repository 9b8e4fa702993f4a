/*
 * Makes the back key in a payment dialog cancel it: when the key is released, the payment fragment
 * is cancelled and the dialog is dismissed.
 */
package com.htc.printstudio.printingcart.order;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final PaymentFragment owner;

	BackKeyListener(PaymentFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back presses are consumed as well, while other keys return false and get default
		// handling.
		boolean isHandled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				owner.cancelAndDismiss();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			break;
		default:
			isHandled = false;
		}
		return isHandled;
	}
}
