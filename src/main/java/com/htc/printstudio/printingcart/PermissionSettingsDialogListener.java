package com.htc.printstudio.printingcart;

import android.app.Activity;
import android.content.DialogInterface;

import com.htc.printstudio.util.PrintUtils;

/**
 * Listener which is invoked to handle the selection of permission Settings
 * Dialog.
 */
class PermissionSettingsDialogListener implements DialogInterface.OnClickListener {

	final PrintingCartFragment owner;
	/**
	 * The activity is fixed when the dialog is built, not read from the fragment at click time.
	 */
	final Activity activity;

	PermissionSettingsDialogListener(PrintingCartFragment fragment, Activity activity) {
		owner = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Open App Settings so that user can grant permissions.
			PrintUtils.openAppSettings(activity);
			break;
		// Negative and any other button close the dialog without opening Settings.
		case DialogInterface.BUTTON_NEGATIVE:
		default:
			// Do nothing.
			break;
		}
	}
}
