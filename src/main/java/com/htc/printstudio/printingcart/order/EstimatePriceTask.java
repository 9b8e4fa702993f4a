/*
 * Runnable wrapping a single estimateOrder call, with the reply messenger fixed at construction.
 */
package com.htc.printstudio.printingcart.order;

import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.b.CloudTaskSender;

/**
 * Submits the checkout fragment's order for a price estimate via estimateOrder. A 0 result is only
 * logged.
 */
class EstimatePriceTask implements Runnable {
    final CheckoutFragment presenter;
    final CloudTaskSender priceService;
    final Messenger messenger;

    EstimatePriceTask(CheckoutFragment checkoutFragment, CloudTaskSender cloudTaskSender, Messenger messenger) {
        this.presenter = checkoutFragment;
        this.priceService = cloudTaskSender;
        this.messenger = messenger;
    }

    @Override
    public void run() {
        // The order is read from the checkout fragment when run executes, not when the task is
        // built. Edits made in between are therefore sent.
        if (this.priceService.estimateOrder(this.messenger, this.presenter.order) == 0) {
            Log.d("PrintStudio", "estimatePrice: result is STATE_FAIL");
        }
    }
}
