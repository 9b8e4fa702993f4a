package com.htc.printstudio.printingcart.order;

import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.b.CloudTaskSender;

/**
 * Submits the order for a price update with productId passed through unchanged. A 0 result is only
 * logged, with no retry, and "done" is logged either way.
 */
class UpdatePriceTask implements Runnable {
    final CheckoutFragment presenter;
    final CloudTaskSender priceService;
    final Messenger messenger;
    final long productId;

    UpdatePriceTask(CheckoutFragment checkoutFragment, CloudTaskSender cloudTaskSender, Messenger messenger, long productId) {
        this.presenter = checkoutFragment;
        this.priceService = cloudTaskSender;
        this.messenger = messenger;
        this.productId = productId;
    }

    @Override
    public void run() {
        if (this.priceService.updateLineItemQuantity(this.messenger, this.presenter.order, this.productId) == 0) {
            Log.d("PrintStudio", "updatePrice: result is STATE_FAIL");
        }
        Log.d("PrintStudio", "updatePrice done");
    }
}
