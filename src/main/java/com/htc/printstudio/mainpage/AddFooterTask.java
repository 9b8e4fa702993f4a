/*
 * Posted to the main thread by PrintEnvCheckTask, this adds an empty list item as a footer to the
 * task's list view and lets DebugItemBinder configure it.
 */
package com.htc.printstudio.mainpage;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.printstudio.debug.DebugItemBinder;

class AddFooterTask implements Runnable {
	final PrintEnvCheckTask task;
	AddFooterTask(PrintEnvCheckTask printEnvCheckTask) {
		this.task = printEnvCheckTask;
	}

	@Override // java.lang.Runnable
	public void run() {
		// Skipped once the activity is finishing, since the post may run after the user has left.
		if ( !task.activity.isFinishing()) {
			HtcListItem footer = new HtcListItem(task.activity);
			task.listView.addFooterView(footer);
			new DebugItemBinder(task.activity).configureItem(footer);
		}
	}
}
