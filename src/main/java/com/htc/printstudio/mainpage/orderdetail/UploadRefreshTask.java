/*
 * Worker-thread reload after an upload broadcast. It reloads the order by database id and marks
 * the state dirty on a status change. It then passes the order to the activity unless the activity
 * is finishing.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.app.Activity;

class UploadRefreshTask implements Runnable {
    final long orderDbId;
    final UploadCompleteReceiver receiver;
    final Activity activity;

    UploadRefreshTask(UploadCompleteReceiver receiver,
                      long orderDbId,
                      Activity activity) {
        this.receiver = receiver;
        this.orderDbId = orderDbId;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Captures the status before reloading. The receiver starts this task only when orderInfo
        // was set.
        int oldStatus = receiver.dataFragment.orderInfo.getStatus();
        receiver.dataFragment.orderInfo = receiver.dataFragment.reloadOrderInfo(orderDbId);
        if (!activity.isFinishing()) {
            if (receiver.dataFragment.orderInfo != null
                    && receiver.dataFragment.callbacks != null) {
                if (oldStatus != receiver.dataFragment.orderInfo.getStatus()) {
                    receiver.dataFragment.setStateDirtyFlag(true);
                }
                receiver.dataFragment.callbacks.notifyDataReady(receiver.dataFragment.orderInfo);
            }
        }
    }
}
