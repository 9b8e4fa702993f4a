/*
 * Worker-thread body for OrderHistoryDataFragment.uploadImage: it asks the fragment's
 * CloudTaskSender to upload for the given order id and logs a 0 result as failure.
 */
package com.htc.printstudio.mainpage;

import android.util.Log;

class UploadImageTask implements Runnable {
	final OrderHistoryDataFragment fragment;
	final String orderId;

	UploadImageTask(OrderHistoryDataFragment orderHistoryDataFragment, String orderId2) {
		this.fragment = orderHistoryDataFragment;
		this.orderId = orderId2;
	}

	@Override // java.lang.Runnable
	public void run() {
		// syncClient is read when the thread runs, not when the task was created; results other
		// than 0 are not examined.
		if (this.fragment.syncClient.uploadImage(this.orderId) == 0) {
			Log.d("PrintStudio", "[OrderHistoryDataFragment]uploadImage: result is STATE_FAIL");
		}
	}
}
