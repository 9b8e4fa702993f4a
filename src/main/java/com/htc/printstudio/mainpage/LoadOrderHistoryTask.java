/*
 * Runs on a worker thread started by OrderHistoryDataFragment.loadOrderHistory. It opens
 * OrderDataStore, stores listOrders(true) in the fragment's orderHistory and closes the database.
 * It then posts OrderHistoryLoadedTask to the fragment's main-thread handler to announce the
 * result.
 */
package com.htc.printstudio.mainpage;

import android.app.Activity;

import com.htc.printstudio.datamodel.OrderDataStore;

class LoadOrderHistoryTask implements Runnable {
	final Activity activity;

	final OrderHistoryDataFragment fragment;

	LoadOrderHistoryTask(OrderHistoryDataFragment orderHistoryDataFragment, Activity activity2) {
		this.fragment = orderHistoryDataFragment;
		this.activity = activity2;
	}

	@Override // java.lang.Runnable
	public void run() {
		OrderDataStore mOrderDataStore = new OrderDataStore(this.activity);
		if (mOrderDataStore != null) {
			// Assigned from this background thread; main-thread readers only learn of it through
			// the post below.
			this.fragment.orderHistory = mOrderDataStore.listOrders(true);
			mOrderDataStore.closeDatabase();
			this.fragment.handler.post(new OrderHistoryLoadedTask(this));
		}
	}
}
