package com.htc.printstudio.printingcart;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;
import com.htc.printstudio.util.PrintUtils;

/**
 * Listener that checks the account permission before checking out.
 */
class AccountPermissionClickListener extends ThrottledClickListener {

	final PrintingCartFragment owner;

	AccountPermissionClickListener(PrintingCartFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSingleClick(View v) {
		// getActivity returns null once the fragment is detached, so a late click does nothing.
		Activity activity = owner.getActivity();
		if (activity == null) {
			return;
		}
		if (!PrintUtils.hasAccountsPermission(activity)) {
			// shouldShowRequestPermissionRationale is false on the first request and after the
			// user chose not to be asked again, so only then is the system dialog requested
			// directly.
			owner.accountPermissionRequested = owner.shouldShowRequestPermissionRationale(
					Manifest.permission.GET_ACCOUNTS);
			if (owner.accountPermissionRequested) {
				// Show rationale OR a dialog to suggest that more permission is needed.
				owner.showPermissionRationale(activity);
			} else {
				// Request code 1000 is also used by PermissionRequestDialogListener, so both paths
				// report under one code.
				owner.requestPermissions(new String[] { Manifest.permission.GET_ACCOUNTS }, 1000);
			}
		} else {
			// Checkout is reached only while GET_ACCOUNTS is held.
			owner.checkout();
		}
	}
}
