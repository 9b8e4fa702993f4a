/*
 * Listens for image upload start, complete and fail broadcasts. When one concerns the order on
 * screen, it reloads that order on a new thread through UploadRefreshTask. OrderDetailDataFragment
 * registers it in onAttach and unregisters it in onDetach.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class UploadCompleteReceiver extends BroadcastReceiver {
    final OrderDetailDataFragment dataFragment;

    UploadCompleteReceiver(OrderDetailDataFragment dataFragment) {
        this.dataFragment = dataFragment;
    }

    @Override
    public void onReceive(Context context , Intent intent) {
        if (intent == null) {
            Log.e("PrintStudio", "[OrderDetailDataFragment]mUploadCompleteListner, intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Log.e("PrintStudio", "[OrderDetailDataFragment]mUploadCompleteListner, action is null");
            return;
        }
        // The same three actions as the filter; all three trigger the same refresh.
        if (action.equals("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_COMPLETE")
                || action.equals("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_FAIL")
                || action.equals("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_START")) {
            // A missing extra gives -1, so the broadcast is ignored unless the loaded order's
            // database id is also -1.
            long targetDbId = intent.getLongExtra("ORDER_DB_ID", -1L);
            if (dataFragment.orderInfo != null) {
                long orderDbId = dataFragment.orderInfo.getOrderId();
                if (targetDbId == orderDbId) {
                    Activity activity = dataFragment.getActivity();
                    if (activity != null) {
                        // onReceive runs on the main thread, so the database reload is moved off
                        // it.
                        new Thread(new UploadRefreshTask(this, orderDbId, activity)).start();
                    }
                }
            }
        }
    }
}
