package com.htc.printstudio.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the main page when a new edit process starts; the editor brings the main page back
 * through launchTopLevel.
 */
class EditTerminateReceiver extends BroadcastReceiver {

    final PrintStudioMainPageActivity activity;

    EditTerminateReceiver(PrintStudioMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
