/*
 * Shows the card security-code hint dialog. It uses the edit-dialog tag when the payment fragment
 * is itself displayed as a dialog, and the payment fragment tag otherwise.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.htc.printstudio.R;

/**
 * Listener to show the security hint.
 */
class SecurityHintClickListener implements OnClickListener {

	final PaymentFragment owner;

	SecurityHintClickListener(PaymentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		String dialogTag = PaymentFragment.paymentFragmentTag;
		Dialog dialog = owner.getDialog();
		if (dialog != null) {
			dialogTag = PaymentFragment.paymentEditDialogFragmentTag;
		}
		owner.showDialog(R.id.payment_security_hint, dialogTag);
	}
}
