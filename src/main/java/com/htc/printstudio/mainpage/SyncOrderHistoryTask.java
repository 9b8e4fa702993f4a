/*
 * Worker-thread body for OrderHistoryDataFragment.syncOrderHistory: it asks the CloudTaskSender
 * for the order history and passes the Messenger so replies reach OrderHistoryHandler.
 */
package com.htc.printstudio.mainpage;

import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.b.CloudTaskSender;

class SyncOrderHistoryTask implements Runnable {
	final OrderHistoryDataFragment fragment;
	final Messenger messenger;
	final CloudTaskSender syncClient;

	SyncOrderHistoryTask(OrderHistoryDataFragment orderHistoryDataFragment, CloudTaskSender syncClient, Messenger messenger2) {
		this.fragment = orderHistoryDataFragment;
		this.syncClient = syncClient;
		this.messenger = messenger2;
	}

	@Override // java.lang.Runnable
	public void run() {
		// Only a return of 0 is treated as failure and logged; other values are not examined.
		if (this.syncClient.getOrderHistory(this.messenger) == 0) {
			Log.d("PrintStudio", "syncAllOrderHistory: result is STATE_FAIL");
		}
	}
}
