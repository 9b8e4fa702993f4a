package com.htc.printstudio.printingcart.order;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * Listener that forwards the back action to the payment fragment.
 */
class ContinueClickListener extends ThrottledClickListener {

	final PaymentFragment owner;

	ContinueClickListener(PaymentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSingleClick(View v) {
		// The continue button runs the same path as the back key.
		owner.onBackPressed();
	}
}
