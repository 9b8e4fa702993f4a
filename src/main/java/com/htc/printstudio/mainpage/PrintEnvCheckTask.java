/*
 * Checks for a print_env.props file in the app's cache directory. If the file is there, it posts
 * AddFooterTask to the given handler so the footer is added on that handler's thread. The list
 * view is kept here only so AddFooterTask can reach it.
 */
package com.htc.printstudio.mainpage;

import android.os.Handler;
import android.util.Log;

import com.htc.lib1.cc.widget.HtcListView;

import java.io.File;

class PrintEnvCheckTask implements Runnable {
	Handler handler;

	final PrintStudioMainPageActivity activity;

	HtcListView listView;

	PrintEnvCheckTask(PrintStudioMainPageActivity printStudioMainPageActivity, Handler handler2, HtcListView htcListView) {
		this.activity = printStudioMainPageActivity;
		this.handler = handler2;
		this.listView = htcListView;
	}

	@Override // java.lang.Runnable
	public void run() {
		// The footer is only added when the environment properties file is present
		boolean has_print_env = false;
		try {
			// Absolute path under the app's own data directory; a SecurityException from the check
			// is logged and treated as the file being absent.
			File file = new File("/data/data/com.htc.printstudio/cache/print_env.props");
			if (file != null && file.exists()) {
				has_print_env = true;
			}
		} catch (SecurityException e) {
			Log.e("PrintStudio", "No permission");
			e.printStackTrace();
		}
		// Without a handler no footer is added, even when the file exists.
		if (has_print_env && this.handler != null) {
			this.handler.post(new AddFooterTask(this));
		}
	}
}
