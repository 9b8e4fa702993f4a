package com.htc.printstudio.mainpage;

import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.b.CloudTaskSender;

class SyncOrderHistoryTask implements Runnable {
	final OrderHistoryDataFragment fragment;
	final Messenger messenger;
	final CloudTaskSender orderManager;

	SyncOrderHistoryTask(OrderHistoryDataFragment orderHistoryDataFragment, CloudTaskSender manager, Messenger messenger2) {
		this.fragment = orderHistoryDataFragment;
		this.orderManager = manager;
		this.messenger = messenger2;
	}

	@Override // java.lang.Runnable
	public void run() {
		// Replies go to the messenger; a return of 0 is logged as failure and nothing more is
		// done.
		if (this.orderManager.fetchInfo(this.messenger) == 0) {
			Log.d("PrintStudio", "syncAllOrderHistory: result is STATE_FAIL");
		}
	}
}
