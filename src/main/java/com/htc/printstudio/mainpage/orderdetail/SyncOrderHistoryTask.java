/*
 * Requests the order's history from the cloud for the given cloud id and token, on a worker
 * thread. The values come from syncOrderHistory, which already checked that they are non-empty.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.b.CloudTaskSender;

class SyncOrderHistoryTask implements Runnable {
    final OrderDetailDataFragment dataFragment;
    final CloudTaskSender syncClient;
    final Messenger messenger;
    final String orderId;
    final String orderToken;

    SyncOrderHistoryTask(OrderDetailDataFragment dataFragment,
                         CloudTaskSender syncClient,
                         Messenger messenger,
                         String orderId,
                         String orderToken) {
        this.dataFragment = dataFragment;
        this.syncClient = syncClient;
        this.messenger = messenger;
        this.orderId = orderId;
        this.orderToken = orderToken;
    }

    @Override
    public void run() {
        // Uses the client and messenger captured at start, not the fragment's fields, which
        // onDetach may have cleared. Only a zero return is handled here, by logging.
        int result = syncClient.getOrderHistoryById(messenger, orderId, this.orderToken);
        // 0 means the request failed
        if (result == 0) {
            Log.d("PrintStudio", "syncOrderHistoryById: result is STATE_FAIL");
        }
    }
}
