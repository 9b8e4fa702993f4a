/*
 * Listens for image upload start, completion and failure broadcasts, and for any of them asks the
 * fragment's callbacks to reload the order history from the database. Null intents or null actions
 * are logged and ignored, and other actions are dropped without a log.
 */
package com.htc.printstudio.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class UploadCompleteReceiver extends BroadcastReceiver {

    final OrderHistoryFragment fragment;

    UploadCompleteReceiver(OrderHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.e("PrintStudio", "[OrderHistoryFragment]mUploadCompleteListner, intent is null");
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            Log.e("PrintStudio", "[OrderHistoryFragment]mUploadCompleteListner, action is null");
        } else if (action.equals("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_COMPLETE")
                || action.equals("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_FAIL")
                || action.equals("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_START")) {
            intent.getLongExtra("ORDER_DB_ID", -1L);
            // With no callbacks set, the broadcast has no effect.
            if (fragment.callbacks != null){
                fragment.callbacks.getOrderHistoryFromDB();
            }
        }
    }
}
