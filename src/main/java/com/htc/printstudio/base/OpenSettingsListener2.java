/*
 * Opens the system Settings screen through the alert fragment's startActivity when the positive
 * button is pressed; other buttons do nothing.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenSettingsListener2 implements DialogInterface.OnClickListener {
	final HtcAlertDialogFragment dialog;

	OpenSettingsListener2(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface alertDlg, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// ACTION_SETTINGS opens the top-level settings page, not a specific section.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			dialog.startActivity(intent);
			break;

		default:
			break;
		}										
	}
}
