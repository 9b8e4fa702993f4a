/*
 * On the positive button, flips the soft keyboard's visibility and then finishes the activity
 * hosting the alert; other buttons are ignored.
 */
package com.htc.printstudio.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardAndFinishListener implements DialogInterface.OnClickListener {
	final HtcAlertDialogFragment dialog;

	HideKeyboardAndFinishListener(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface alertDlg, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            Activity activity = dialog.getActivity();
            // A detached alert has no activity, so the click does nothing.
            if(activity == null) {
                break;
            }
            
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so a keyboard that is open at click time is
            // closed before the activity finishes.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            activity.finish();
            break;

        default:
            break;
        }
    }
}
