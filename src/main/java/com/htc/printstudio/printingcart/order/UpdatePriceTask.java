package com.htc.printstudio.printingcart.order;

import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.b.CloudTaskSender;

/**
 * Submits the order for a price update with requestId passed through unchanged. A 0 result is only
 * logged, with no retry, and "done" is logged either way.
 */
class UpdatePriceTask implements Runnable {
    final CheckoutFragment presenter;
    final CloudTaskSender priceService;
    final Messenger messenger;
    final long requestId;

    UpdatePriceTask(CheckoutFragment checkoutFragment, CloudTaskSender cloudTaskSender, Messenger messenger, long requestId) {
        this.presenter = checkoutFragment;
        this.priceService = cloudTaskSender;
        this.messenger = messenger;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        if (this.priceService.updateLineItemQuantity(this.messenger, this.presenter.order, this.requestId) == 0) {
            Log.d("PrintStudio", "updatePrice: result is STATE_FAIL");
        }
        Log.d("PrintStudio", "updatePrice done");
    }
}
