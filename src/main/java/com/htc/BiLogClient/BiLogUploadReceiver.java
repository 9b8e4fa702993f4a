/*
 * Reacts to the power connected and disconnected broadcasts by asking BiLogUploadService to set
 * its alarms, passing true on connect and false on disconnect. It returns early when the intent or
 * its action is null, when the user agreement flag is off, or when the stored disable_alarm
 * preference is true. The second alarm is touched only when the host package matches one of two
 * listed names.
 */
package com.htc.BiLogClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class BiLogUploadReceiver extends BroadcastReceiver {
    private static final String TAG = "[CSBICLIENT][v13][" + BiLogUploadReceiver.class.getSimpleName() + "]";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null checks on intent and action must come first, because the equals calls below
        // dereference the action.
        if (intent == null || intent.getAction() == null || !BiLogUploadService.getUserAgreementFlag(context))
            return;
        SharedPreferences prefs = context.getSharedPreferences("com.htc.BiLogClient", 0);
        if (prefs.getBoolean("disable_alarm", false)) {
            DebugLog.d(TAG, "Alarm is disabled by server setting.");
            return;
        }
        DebugLog.d(TAG, "do alarm setting");
        // The same two package names gate the second upload action in BiLogger.flush_all.
        boolean isPhone = "com.htc.launcher".equals(context.getPackageName()) || "com.htc.testapp".equals(context
            .getPackageName());
        if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {
            BiLogUploadService.setAlarm(context, true);
            if (isPhone) {
                BiLogUploadService.setTwitterAlarm(context, true);
            }
        } else if (intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {
            BiLogUploadService.setAlarm(context, false);
            if (isPhone) {
                BiLogUploadService.setTwitterAlarm(context, false);
            }
        }
    }
}
