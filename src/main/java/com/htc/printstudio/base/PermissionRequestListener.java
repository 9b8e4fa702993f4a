/*
 * When the alert's positive button is pressed, asks the system for read and write external storage
 * permissions on behalf of the base activity.
 */
package com.htc.printstudio.base;

import android.Manifest;
import android.content.DialogInterface;

class PermissionRequestListener implements DialogInterface.OnClickListener {

	final PrintStudioBaseActivity activity;

	PermissionRequestListener(PrintStudioBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// 2000 is the request code the platform returns to the activity's
			// onRequestPermissionsResult with the user's answer.
			activity.requestPermissions(new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2000);
			break;

		default:
			break;
		}

	}

}
