/*
 * When run, calls recreate() on the base activity, so a rebuild of the activity can be posted for
 * later.
 */
package com.htc.printstudio.base;

class RecreateRunnable implements Runnable {

	final PrintStudioBaseActivity activity;

	RecreateRunnable(PrintStudioBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.recreate();
	}

}
