/*
 * Negative-button handler for the payment dialog; each click hands off to the owning fragment's
 * cancelAndDismiss, ignoring the button index.
 */
package com.htc.printstudio.printingcart.order;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{	
	
	final PaymentFragment owner;
	
	CancelClickListener(PaymentFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.cancelAndDismiss();
	}
}
