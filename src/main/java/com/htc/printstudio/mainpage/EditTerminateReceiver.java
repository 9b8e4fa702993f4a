package com.htc.printstudio.mainpage;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A new edit process started: a main page left behind an earlier edit closes, as the editor does.
 * The page in front sent the broadcast to end the other processes, so it stays.
 */
class EditTerminateReceiver extends BroadcastReceiver {

    final PrintStudioMainPageActivity activity;

    EditTerminateReceiver(PrintStudioMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Fragment content = activity.getFragmentManager().findFragmentById(android.R.id.content);
        if (content == null || !content.isResumed()) {
            activity.finish();
        }
    }
}
