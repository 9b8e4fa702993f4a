/*
 * Turns the cancelling of a dialog into a back press on the activity that owns it, so cancelling
 * behaves like leaving the screen.
 */
package com.htc.lib1.cs.app;

import android.app.Dialog;
import android.content.DialogInterface;

public class BackPressCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only a framework Dialog exposes an owner activity; any other DialogInterface is ignored.
        if (dialog instanceof Dialog) {
            ((Dialog) dialog).getOwnerActivity().onBackPressed();
        }
    }
}
