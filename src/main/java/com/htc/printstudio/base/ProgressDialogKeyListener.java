/*
 * Key listener for the photo-preview progress dialog. On Back it notifies the caller fragment,
 * found by the tag in the owner's arguments, and then dismisses the dialog; Search is swallowed.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {

	final ProgressDialogFragment owner;
	ProgressDialogKeyListener(ProgressDialogFragment host) {
		owner = host;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		int type = -1;
		String callerFragmentTag = "";
		Bundle data = owner.getArguments();
		if (data != null) {
			type = data.getInt("PROGRESS_DIALOG_TYPE_KEY", -1);
			callerFragmentTag = data.getString("CALLER_FRAGMENT_TAG", "");
		}
		// The fragment under that tag must implement ProgressDialogCancelCallback, or the cast
		// throws ClassCastException; if no fragment is found, every key is left to default
		// handling.
		ProgressDialogCancelCallback callerFragment = (ProgressDialogCancelCallback) owner.getFragmentManager()
				.findFragmentByTag(callerFragmentTag);
		if (callerFragment != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				callerFragment.onBackKeyPressed(type, dialog);
				dialog.dismiss();
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			}
		}
		return false;
	}
}
