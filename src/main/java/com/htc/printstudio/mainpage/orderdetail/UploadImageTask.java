package com.htc.printstudio.mainpage.orderdetail;

import android.util.Log;

/**
 * Calls uploadImage with the given token on a worker thread. A failure is only logged; nothing
 * reaches the UI.
 */
class UploadImageTask implements Runnable {
    final String token;
    final OrderDetailDataFragment dataFragment;

    UploadImageTask(OrderDetailDataFragment dataFragment, String token) {
        this.dataFragment = dataFragment;
        this.token = token;
    }

    @Override
    public void run() {
        int result = dataFragment.syncClient.uploadImage(token);
        // 0 means the request failed
        if (result == 0) {
            Log.d("PrintStudio", "[OrderDetailDataFragment]uploadImage: result is STATE_FAIL");
        }
    }
}
