/*
 * When run, flips the soft keyboard's visibility through InputMethodManager, using the activity of
 * its alert fragment.
 */
package com.htc.printstudio.base;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ToggleKeyboardRunnable implements Runnable {

	final HtcAlertDialogFragment dialog;

	ToggleKeyboardRunnable(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		Activity activity = dialog.getActivity();
        // Posted work can run after the alert has detached; with no activity it returns.
        if(activity == null) {
            return;
        }
        
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT with no hide flags: the keyboard is shown if hidden and hidden if shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

}
