package com.htc.printstudio.editpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the editor when the print options page ends the edit in progress.
 */
class EditProcessTerminateReceiver extends BroadcastReceiver {

    final EditPageActivity activity;

    EditProcessTerminateReceiver(EditPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
