/*
 * Reads the default shipping info off the UI thread, because the recent-address fragment runs it
 * on a new Thread. It then posts ApplyDefaultShippingRunnable to the UI thread to store and show
 * that info.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;

import com.htc.printstudio.datamodel.ShippingInfo;

/**
 * Loads the default shipping information.
 */
class LoadDefaultShippingRunnable implements Runnable {

	final RecentShippingAddressFragment owner;
	final ShippingCallbacks callbacks;

	LoadDefaultShippingRunnable(RecentShippingAddressFragment fragment, ShippingCallbacks callbacks) {
		this.owner = fragment;
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		if (callbacks != null) {
			final ShippingInfo defaultShipInfo = callbacks.getDefaultShippingInfo();

			Activity activity = owner.getActivity();
			// The lookup result is dropped when the activity has gone away or is finishing.
			if (activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new ApplyDefaultShippingRunnable(this, defaultShipInfo));
			}
		}
	}
}
