package com.htc.lib1.cs.push.activity;

/**
 * Runs on the UI thread: starts loading the records, which then refresh the lists.
 */
class RefreshListsRunnable implements Runnable {

	final DiagnosticActivity activity;

	RefreshListsRunnable(DiagnosticActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshTask = new LoadDataTask(activity);
		activity.refreshTask.execute();
	}
}
