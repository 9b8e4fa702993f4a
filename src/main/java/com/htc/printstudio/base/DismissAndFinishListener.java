/*
 * Closes the alert on any button. Once PrintUtils.isPastCutoffDate() reports true, it also
 * finishes the activity hosting the alert.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;

import com.htc.printstudio.util.PrintUtils;

class DismissAndFinishListener implements DialogInterface.OnClickListener {

	final HtcAlertDialogFragment dialog;

	DismissAndFinishListener(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface clickDlg, int which) {
		if(PrintUtils.isPastCutoffDate()){
			dialog.getDialog().dismiss();
			dialog.getActivity().finish();
		}else{
			dialog.getDialog().dismiss();
		}
	}

}
