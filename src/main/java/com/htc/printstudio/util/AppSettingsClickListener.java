package com.htc.printstudio.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Positive-button handler that opens this app's page in the system settings.
 */
final class AppSettingsClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    AppSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrintUtils.openAppSettings(activity);
    }
}
