/*
 * On the alert's positive button, launches the main page as top level through launchTopLevel;
 * negative, neutral and list clicks are ignored.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;

import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;

class ExitToMainPageListener implements DialogInterface.OnClickListener {
	final HtcAlertDialogFragment dialog;

	ExitToMainPageListener(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface alertDlg, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // The activity comes from the alert fragment at click time.
            PrintStudioMainPageActivity.launchTopLevel(dialog.getActivity());
            break;

        default:
            break;
        }
    }
}
