/*
 * Reacts to connectivity-change broadcasts. When the network is connected, it starts CloudService
 * with the upload action so that pending image uploads resume. Other broadcasts, and changes that
 * leave the device disconnected, are ignored.
 */
package com.htc.printstudio.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.PrintUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Public and non-final, so any code can reassign this tag.
     */
    public static String LOG_TAG = "PrintStudio";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && PrintUtils.isNetworkConnected(context)) {
            if (AppConfig.debugLog)
                Log.d(LOG_TAG, "net work connect");
            // With no IS_RETRY extra, CloudService rescans all active orders rather than only
            // those with retries left.
            Intent uploadImageIntent = new Intent("com.htc.intent.action.PRINTSTUDIO_UPLOAD_IMAGE");
            // The package plus the explicit class name make this intent reach only this app's
            // CloudService.
            uploadImageIntent.setPackage("com.htc.printstudio");
            uploadImageIntent.setClassName("com.htc.printstudio", CloudService.class.getName());
            context.startService(uploadImageIntent);
        }
    }
}
