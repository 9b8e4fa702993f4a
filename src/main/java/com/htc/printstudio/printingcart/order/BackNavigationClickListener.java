package com.htc.printstudio.printingcart.order;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * Listener that forwards the back action to the recent shipping address fragment.
 */
class BackNavigationClickListener extends ThrottledClickListener {

	final RecentShippingAddressFragment owner;

	BackNavigationClickListener(RecentShippingAddressFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSingleClick(View v) {
		// Runs the fragment's full back path: rewinds the step, sets the result and finishes the
		// activity.
		owner.onBackPressed();
	}
}
