/*
 * Saves the checkbox state of the discontinued-support alert in the PRINT_PREFS preferences as
 * PREF_KEY_DO_NOT_SHOW_DISCONTINUED_SUPPORT_DIALOG whenever it changes.
 */
package com.htc.printstudio.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class DiscontinuedCheckListener implements CompoundButton.OnCheckedChangeListener {

	final HtcAlertDialogFragment dialog;

	DiscontinuedCheckListener(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Activity activity = dialog.getActivity();
		SharedPreferences pref_settings = activity.getSharedPreferences("PRINT_PREFS", 0);
		if (pref_settings != null) {
			SharedPreferences.Editor editor = pref_settings.edit();
			// apply() writes in the background, so the UI thread is not blocked while readers of
			// these preferences already see the new value.
			editor.putBoolean("PREF_KEY_DO_NOT_SHOW_DISCONTINUED_SUPPORT_DIALOG", isChecked).apply();

		}
	}

}
