/*
 * Sends the cancel request for the loaded order's cloud id and token from a worker thread. The
 * thread is started by OrderDetailDataFragment.cancelOrder, which checked syncClient and orderInfo
 * beforehand.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.util.Log;

class CancelOrderTask implements Runnable {
    final OrderDetailDataFragment dataFragment;

    CancelOrderTask(OrderDetailDataFragment dataFragment) {
        this.dataFragment = dataFragment;
    }

    @Override
    public void run() {
        // The messenger passed here wraps FragmentMessageHandler. Only a zero return is handled
        // here, by logging.
        int result = dataFragment.syncClient.cancelOrder(
                dataFragment.messenger,
                dataFragment.orderInfo.getCloudOrderId(),
                dataFragment.orderInfo.getCloudOrderToken());
        // 0 means the request failed
        if (result == 0) {
            Log.d("PrintStudio", "[OrderDetailDataFragment]cancelOrder: result is STATE_FAIL");
        }
    }
}
