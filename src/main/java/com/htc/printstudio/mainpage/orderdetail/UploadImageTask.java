package com.htc.printstudio.mainpage.orderdetail;

import android.util.Log;

/**
 * Calls uploadImage with the given cloud order id on a worker thread. A failure is only logged;
 * nothing reaches the UI.
 */
class UploadImageTask implements Runnable {
    final String cloudOrderId;
    final OrderDetailDataFragment dataFragment;

    UploadImageTask(OrderDetailDataFragment dataFragment, String cloudOrderId) {
        this.dataFragment = dataFragment;
        this.cloudOrderId = cloudOrderId;
    }

    @Override
    public void run() {
        int result = dataFragment.syncClient.uploadImage(cloudOrderId);
        // 0 means the request failed
        if (result == 0) {
            Log.d("PrintStudio", "[OrderDetailDataFragment]uploadImage: result is STATE_FAIL");
        }
    }
}
