/*
 * Handles the storage permission prompt. The positive button asks the system for external storage
 * read and write permissions with request code 2000; any other button does nothing.
 */
package com.htc.printstudio.mainpage;

import android.content.DialogInterface;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    final PrintStudioMainPageActivity activity;

    PermissionDialogClickListener(PrintStudioMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            activity.requestPermissions(new String[] {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2000);
            break;
        default:
            break;
        }
    }

}
