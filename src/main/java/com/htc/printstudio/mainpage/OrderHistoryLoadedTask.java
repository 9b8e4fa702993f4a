/*
 * Posted to the main thread by LoadOrderHistoryTask to tell the host activity, through
 * getOrderHistoryFromDBReady, that orders are ready.
 */
package com.htc.printstudio.mainpage;

import android.app.Activity;

class OrderHistoryLoadedTask implements Runnable {
	final LoadOrderHistoryTask task;

	OrderHistoryLoadedTask(LoadOrderHistoryTask loadOrderHistoryTask) {
		this.task = loadOrderHistoryTask;
	}

	@Override // java.lang.Runnable
	public void run() {
		Activity activity = this.task.fragment.getActivity();
		// Skipped when the fragment has no activity or the activity is finishing, and when
		// callbacks were cleared on detach.
		if (activity != null && activity.isFinishing() == false) {
			if (this.task.fragment.callbacks != null) {
				this.task.fragment.callbacks.getOrderHistoryFromDBReady();
			}
		}
	}
}
