/*
 * Returns to the main page through the main page activity's launchTopLevel when the alert's
 * positive button is pressed; other buttons do nothing here.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;

import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;

class ExitToMainPageConfirmListener implements DialogInterface.OnClickListener {
	final HtcAlertDialogFragment dialog;

	ExitToMainPageConfirmListener(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface alertDlg, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
                // Passes the activity the alert fragment is attached to at click time.
                PrintStudioMainPageActivity.launchTopLevel(dialog.getActivity());
            break;

        default:
            break;
        }
    }
}
