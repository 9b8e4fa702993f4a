package com.htc.printstudio.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A new push message was saved: reloads the messages now and on every later resume.
 */
class PnsUpdateReceiver extends BroadcastReceiver {

    final PrintStudioMainPageActivity activity;

    PnsUpdateReceiver(PrintStudioMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.needRefreshPNSData = true;
        activity.getLatestPNSMessageFromDB(activity);
    }
}
