/*
 * Routes alert button clicks to the fragment that asked for the alert. The dialog type and caller
 * tag come from the alert fragment's arguments, and the caller is looked up by tag in its fragment
 * manager. The alert's mExtras bundle is passed along.
 */
package com.htc.printstudio.base;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

class AlertButtonClickListener implements DialogInterface.OnClickListener {

	final HtcAlertDialogFragment dialog;

	AlertButtonClickListener(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface alertDlg, int which) {

		// Defaults apply when the alert has no arguments: type -1 and an empty caller tag.
		int alertDialogType = -1;
        String callerFragmentTag = "";
        Bundle arguments = dialog.getArguments();
        if (arguments != null) {
        	alertDialogType = arguments.getInt("ALERT_DIALOG_TYPE_KEY", -1);
        	callerFragmentTag = arguments.getString("CALLER_FRAGMENT_TAG", "");
        }
        FragmentManager fm = dialog.getFragmentManager();
        DialogButtonCallback caller = (DialogButtonCallback)fm.findFragmentByTag(callerFragmentTag);
        if (caller != null) {
        	// Dismissal happens only when a caller exists, and before the callback runs.
        	if(alertDlg!=null){
            	alertDlg.dismiss();
        	}
            
            // Positive maps to onDialogButtonClickWithData, negative to onDialogDismissWithData
            // and neutral to onDialogCancelWithData; any other value, such as a list item index,
            // is ignored.
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                caller.onDialogButtonClickWithData(alertDialogType, alertDlg, which, dialog.mExtras);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                caller.onDialogDismissWithData(alertDialogType, alertDlg, which, dialog.mExtras);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                caller.onDialogCancelWithData(alertDialogType, alertDlg, which, dialog.mExtras);
                break;
            default:
                break;
            }
        }
    }
	
}
