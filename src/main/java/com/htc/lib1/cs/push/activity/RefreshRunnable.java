/*
 * Scheduler tick that posts a RefreshListsRunnable for the activity onto its UI thread via
 * runOnUiThread.
 */
package com.htc.lib1.cs.push.activity;

class RefreshRunnable implements Runnable {

	final DiagnosticActivity activity;

	RefreshRunnable(DiagnosticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new RefreshListsRunnable(activity));
	}
}
