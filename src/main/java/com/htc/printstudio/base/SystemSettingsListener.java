/*
 * Dialog click handler that responds only to the positive button by asking the host fragment to
 * start the Settings.ACTION_SETTINGS screen; the other buttons do nothing.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SystemSettingsListener implements DialogInterface.OnClickListener {
  final HtcAlertDialogFragment host;
  SystemSettingsListener(HtcAlertDialogFragment host){
     this.host = host;
 }

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
			case DialogInterface.BUTTON_POSITIVE:
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				host.startActivity(intent);
			}
		}

}
