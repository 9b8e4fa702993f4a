/*
 * Runnable that saves the checkout fragment's current order through saveOrder. A 0 result is
 * logged as a failure, and completion is logged either way.
 */
package com.htc.printstudio.printingcart.order;

import android.util.Log;

import com.htc.printstudio.b.CloudTaskSender;

class RestoreOrderTask implements Runnable {
    final CheckoutFragment presenter;
    final CloudTaskSender priceService;

    RestoreOrderTask(CheckoutFragment checkoutFragment, CloudTaskSender cloudTaskSender) {
        this.presenter = checkoutFragment;
        this.priceService = cloudTaskSender;
    }

    @Override
    public void run() {
        if (this.priceService.saveOrder(this.presenter.order) == 0) {
            Log.d("PrintStudio", "restoreOrder: result is STATE_FAIL");
        }
        Log.d("PrintStudio", "restoreOrder done");
    }
}
