/*
 * Stores the don't-show checkbox of the update-photo-editor alert as the
 * not_show_update_gallery_db flag in the private PrintEdit preferences whenever it changes.
 */
package com.htc.printstudio.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.CompoundButton;

class UpdateGalleryCheckListener implements CompoundButton.OnCheckedChangeListener  {

	final HtcAlertDialogFragment dialog;
	
	UpdateGalleryCheckListener(HtcAlertDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences settings = dialog.getActivity().getSharedPreferences("PrintEdit", Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            // apply() commits in the background; if the preferences object is null, the else
            // branch only logs and nothing is stored.
            editor.putBoolean("not_show_update_gallery_db", isChecked).apply();
        } else {
        	Log.e("PrintStudio", "alertdialog_id_update_photo_editor_version settings == null");
        }
    }
}
