package com.htc.printstudio.printingcart;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * Listener that forwards the click to the printing cart fragment.
 */
class RetryClickListener extends ThrottledClickListener {

	final PrintingCartFragment owner;

	RetryClickListener(PrintingCartFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSingleClick(View v) {
		// The click is handed to the fragment's onHidden; this listener keeps no state of its own.
		owner.onHidden();
	}
}
