/*
 * Dialog button callback that ignores which button was pressed and finishes the activity's
 * affinity.
 */
package com.htc.printstudio.util;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishAffinityClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    FinishAffinityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}
