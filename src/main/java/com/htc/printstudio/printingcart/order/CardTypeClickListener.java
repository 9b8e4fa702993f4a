/*
 * Opens a single-choice dialog for the credit card type, with the button's current text
 * preselected. The index comes from matching that text against the card-type string array and
 * stays 0 when nothing matches. The tag depends on whether the payment fragment is itself showing
 * as a dialog.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;

/**
 * Listener to let users select different type of credit card.
 */
class CardTypeClickListener implements OnClickListener {

	final PaymentFragment owner;

	CardTypeClickListener(PaymentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		HtcRimButton button = (HtcRimButton) v;
		String currentType = button.getText().toString();
		int cardIdx = 0;
		String[] cardList = owner.getResources().getStringArray(R.array.payment_credit_card_type_list);
		if (cardList != null) {
			for (int i = 0; i < cardList.length; i++) {
				if (cardList[i].equals(currentType)) {
					cardIdx = i;
				}
			}
		}

		String dialogTag = PaymentFragment.paymentFragmentTag;
		Dialog dialog = owner.getDialog();
		if (dialog != null) {
			dialogTag = PaymentFragment.paymentEditDialogFragmentTag;
		}
		owner.showSingleChoiceDialog(R.id.payment_card_type, cardIdx, dialogTag);
	}
}
