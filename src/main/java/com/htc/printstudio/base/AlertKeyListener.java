/*
 * Handles keys pressed while an alert is shown. It reads the dialog type and caller tag from the
 * alert fragment's arguments and finds the caller fragment by that tag.
 */
package com.htc.printstudio.base;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

class AlertKeyListener implements DialogInterface.OnKeyListener {

	final HtcAlertDialogFragment dialog;

	AlertKeyListener(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}

    @Override
    public boolean onKey(DialogInterface alertDlg, int keyCode, KeyEvent event) {

        int alertDialogType = -1;
        String callerFragmentTag = "";
        Bundle arguments = dialog.getArguments();
        if (arguments != null) {
            alertDialogType = arguments.getInt("ALERT_DIALOG_TYPE_KEY", -1);
            callerFragmentTag = arguments.getString("CALLER_FRAGMENT_TAG", "");
        }
        FragmentManager fm = dialog.getFragmentManager();
        DialogButtonCallback caller = (DialogButtonCallback)fm.findFragmentByTag(callerFragmentTag);
        if(caller!=null){
            switch (keyCode) {
            	// Search is consumed and does nothing, but only when a caller was found.
            	case KeyEvent.KEYCODE_SEARCH:
            		return true;
                // Back tells the caller through onDialogCancel, then dismisses; returning true
                // keeps the default back handling from also running.
                case KeyEvent.KEYCODE_BACK:
                    caller.onDialogCancel(alertDialogType, alertDlg);
                    alertDlg.dismiss();
                    return true;
                default:
                    return false;
            }
	
		}
		// Without a caller every key, back included, falls through to the dialog's default
		// handling.
		return false;
	}
	
}
