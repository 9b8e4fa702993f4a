/*
 * Runs on the UI thread after LoadDefaultShippingRunnable finishes its lookup. It stores the
 * loaded info through the loader's callbacks and redraws the address row, unless the activity is
 * gone or finishing.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;

import com.htc.printstudio.datamodel.ShippingInfo;

/**
 * Applies the default shipping info and refreshes the UI.
 */
class ApplyDefaultShippingRunnable implements Runnable {

	final LoadDefaultShippingRunnable owner;
	final ShippingInfo info;

	ApplyDefaultShippingRunnable(LoadDefaultShippingRunnable runnable, ShippingInfo info) {
		owner = runnable;
		this.info = info;
	}

	@Override
	public void run() {
		Activity activity = owner.owner.getActivity();
		if (activity != null && !activity.isFinishing()) {
			owner.callbacks.setShippingInfo(info);
			owner.owner.refreshDefaultAddress();
		}
	}
}
