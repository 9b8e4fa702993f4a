/*
 * Dialog click handler whose positive button launches the system Settings screen through the host
 * fragment's startActivity; clicks on other buttons leave the dialog's default behaviour alone.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenSettingsListener implements DialogInterface.OnClickListener {
      final HtcAlertDialogFragment host;
      OpenSettingsListener(HtcAlertDialogFragment host){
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
