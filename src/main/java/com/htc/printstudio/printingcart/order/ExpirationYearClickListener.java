/*
 * Opens a single-choice dialog for the card's expiration year. It preselects the entry in
 * PaymentFragment.expirationYears whose text equals the button label, or index 0 when none does.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;

/**
 * Listener to view the expiration year and allow to select one year as card's expiration year.
 */
class ExpirationYearClickListener implements OnClickListener {

	final PaymentFragment owner;

	ExpirationYearClickListener(PaymentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		HtcRimButton button = (HtcRimButton) v;
		String currentYear = button.getText().toString();
		int yearIdx = 0;
		for (int i = 0; i < PaymentFragment.expirationYears.length; i++) {
			if (PaymentFragment.expirationYears[i].equals(currentYear)) {
				yearIdx = i;
			}
		}

		// A non-null getDialog() means the payment fragment is displayed as a dialog, so the
		// choice dialog is tagged with the edit-dialog tag instead.
		String dialogTag = PaymentFragment.paymentFragmentTag;
		Dialog dialog = owner.getDialog();
		if (dialog != null) {
			dialogTag = PaymentFragment.paymentEditDialogFragmentTag;
		}
		owner.showSingleChoiceDialog(R.id.payment_expiration_year, yearIdx, dialogTag);
	}
}
