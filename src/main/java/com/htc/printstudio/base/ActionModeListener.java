/*
 * Receives an ActionMode through a(...) and, while the alert fragment is still attached, passes
 * that mode, the activity and the UiUtil action bar background for the current orientation to
 * a_2.a.
 */
package com.htc.printstudio.base;

import android.app.Activity;
import android.view.ActionMode;

import com.htc.lib1.cc.app.t;
import com.htc.lib1.cc.d.a_2;
import com.htc.printstudio.util.UiUtil;

class ActionModeListener implements t {

	final HtcAlertDialogFragment dialog;

	ActionModeListener(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void a(ActionMode mode) {
		final Activity activity = dialog.getActivity();
		// A detached fragment has no activity, so the mode is left untouched.
		if(activity!=null){
			a_2.a(activity, mode, UiUtil.getActionBarBackground(activity, dialog.getResources().getConfiguration().orientation));
		}
		
	}

}
