/*
 * Forwards a single throttled click on the submit control to the payment fragment's onNextPressed
 * handler.
 */
package com.htc.printstudio.printingcart.order;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * Listener that continues to the next flow.
 */
class SubmitClickListener extends ThrottledClickListener {

	final PaymentFragment owner;

	SubmitClickListener(PaymentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSingleClick(View v) {
		owner.onNextPressed();
	}
}
