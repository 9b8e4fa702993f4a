/*
 * Opens a single-choice dialog for the card's expiration month. It preselects the entry of
 * PaymentFragment.expirationMonths that equals the button's text. When the payment fragment is
 * shown as a dialog, the edit-dialog tag is used; otherwise the fragment tag is used.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;

/**
 * Listener to select the expiration month of the credit card.
 */
class ExpirationMonthClickListener implements OnClickListener {

	final PaymentFragment owner;

	ExpirationMonthClickListener(PaymentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		HtcRimButton button = (HtcRimButton) v;
		String currentMonth = button.getText().toString();
		int monthIdx = 0;
		// If no entry matches, index 0 stays selected; if several entries match, the last match
		// wins.
		for (int i = 0; i < PaymentFragment.expirationMonths.length; i++) {
			if (PaymentFragment.expirationMonths[i].equals(currentMonth)) {
				monthIdx = i;
			}
		}

		String dialogTag = PaymentFragment.paymentFragmentTag;
		Dialog dialog = owner.getDialog();
		if (dialog != null) {
			dialogTag = PaymentFragment.paymentEditDialogFragmentTag;
		}
		owner.showSingleChoiceDialog(R.id.payment_expiration_month, monthIdx, dialogTag);
	}
}
