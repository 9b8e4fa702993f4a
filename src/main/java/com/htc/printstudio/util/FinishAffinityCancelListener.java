/*
 * Dialog cancel callback that closes the given activity and every activity below it in its task
 * sharing its affinity.
 */
package com.htc.printstudio.util;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishAffinityCancelListener implements DialogInterface.OnCancelListener {
    private final Activity activity;

    FinishAffinityCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finishAffinity();
    }
}
