/*
 * Saves a picked shipping address as the stored default; RecentShippingAddressFragment runs it on
 * a new thread right after applying the pick. It does nothing when no callbacks were given.
 */
package com.htc.printstudio.printingcart.order;

import com.htc.printstudio.datamodel.ShippingInfo;

/**
 * Saves the shipping info.
 */
class SaveDefaultShippingRunnable implements Runnable {

	final RecentShippingAddressFragment owner;
	final ShippingCallbacks callbacks;
	final ShippingInfo info;

	SaveDefaultShippingRunnable(
			RecentShippingAddressFragment fragment, ShippingCallbacks callbacks, ShippingInfo info) {
		this.owner = fragment;
		this.callbacks = callbacks;
		this.info = info;
	}

	@Override
	public void run() {
		if (callbacks != null) {
			callbacks.saveDefaultShippingInfo(info);
		}
	}
}
