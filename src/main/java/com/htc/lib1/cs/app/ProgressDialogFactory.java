/*
 * Builds a progress dialog with the given message. Back cancels it but a touch outside does not,
 * and cancelling forwards a back press to the owner activity.
 */
package com.htc.lib1.cs.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class ProgressDialogFactory {

    public static Dialog createProgressDialog(Activity owner, String title) {
        Dialog dialog = new ProgressDialog(owner);
        ((ProgressDialog) dialog).setMessage(title);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new BackPressCancelListener());
        // The owner must be set, because the cancel listener reads it to deliver the back press.
        dialog.setOwnerActivity(owner);

        return dialog;
    }
}
