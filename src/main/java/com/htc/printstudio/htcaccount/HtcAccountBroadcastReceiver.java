/*
 * Relays the broadcast that an account removal has completed as an app-local broadcast, so
 * receivers registered with LocalBroadcastManager can react to the removed account. Any other
 * action is ignored.
 */
package com.htc.printstudio.htcaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class HtcAccountBroadcastReceiver extends BroadcastReceiver {
    public static String LOG_TAG = "PrintStudio";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.htc.cs.identity.REMOVE_ACCOUNT_COMPLETED")) {
            Intent logoutIntent = new Intent("com.htc.intent.action.PRINTSTUDIO_HTC_ACCOUNT_REMOVE");
            // LocalBroadcastManager delivers this intent only to receivers inside this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(logoutIntent);
            
            Log.d(LOG_TAG, "remove htc account");
        }
    }

}
