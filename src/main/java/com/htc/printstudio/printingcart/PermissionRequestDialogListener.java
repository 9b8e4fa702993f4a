/*
 * Handles the buttons of the account-permission rationale dialog. Only the positive button acts:
 * it requests GET_ACCOUNTS with request code 1000, the same code used when the permission is
 * requested directly. Every other button does nothing.
 */
package com.htc.printstudio.printingcart;

import android.Manifest;
import android.content.DialogInterface;

/**
 * Listener for the permission rationale dialog.
 */
class PermissionRequestDialogListener implements DialogInterface.OnClickListener {

	final PrintingCartFragment owner;

	PermissionRequestDialogListener(PrintingCartFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Continue to request permission.
			owner.requestPermissions(new String[] { Manifest.permission.GET_ACCOUNTS }, 1000);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
		default:
			// Do nothing.
			break;
		}
	}
}
