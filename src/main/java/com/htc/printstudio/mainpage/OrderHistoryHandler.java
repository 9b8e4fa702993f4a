/*
 * Receives replies from the cloud order history sync on the thread it was created on. It holds the
 * data fragment only weakly, so a pending message does not keep the fragment alive. A message acts
 * only if arg1 is 1, it carries a data bundle, and what is 4; it then triggers a fresh load of the
 * order history from the database.
 */
package com.htc.printstudio.mainpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class OrderHistoryHandler extends Handler {
	WeakReference<OrderHistoryDataFragment> fragmentRef;

	protected OrderHistoryHandler(OrderHistoryDataFragment orderHistoryDataFragment) {
		this.fragmentRef = new WeakReference<OrderHistoryDataFragment>(orderHistoryDataFragment);
	}

	@Override // android.os.Handler
	public void handleMessage(Message msg) {
		if (this.fragmentRef == null || msg == null) {
			Log.e("PrintStudio", "[OrderHistoryDataFragment]mFrag or msg is null");
			return;
		}
		// Null once the fragment has been collected; the message is then logged and dropped.
		OrderHistoryDataFragment mOrderHistoryData = this.fragmentRef.get();
		if (mOrderHistoryData == null) {
			Log.e("PrintStudio", "[OrderHistoryDataFragment]fragment is null");
		} else if (msg.arg1 != 1) {
			Log.e("PrintStudio", "[OrderHistoryDataFragment]handleMessage: msg.arg1 is not STATE_SUCCESS");
		} else {
			Bundle bundle = msg.getData();
			if (bundle == null) {
				Log.e("PrintStudio", "[OrderHistoryDataFragment]handleMessage, bundle is null");
				return;
			}
			switch (msg.what) {
			case 4:
				bundle.getCharSequenceArrayList("CHANGEDORDER_ID");
				mOrderHistoryData.loadOrderHistory();
				break;
			}
		}
	}
}
