/*
 * Runnable that sends the checkout fragment's order, as it is at run time, through
 * submitOrderFull, with replies going to the given messenger.
 */
package com.htc.printstudio.printingcart.order;

import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.b.CloudTaskSender;

class UpdateShippingPriceTask implements Runnable {
    final CheckoutFragment presenter;
    final CloudTaskSender priceService;
    final Messenger messenger;

    UpdateShippingPriceTask(CheckoutFragment checkoutFragment, CloudTaskSender cloudTaskSender, Messenger messenger) {
        this.presenter = checkoutFragment;
        this.priceService = cloudTaskSender;
        this.messenger = messenger;
    }

    @Override
    public void run() {
        // A 0 result is only logged. Nothing is retried or reported to the caller.
        if (this.priceService.submitOrderFull(this.messenger, this.presenter.order) == 0) {
            Log.d("PrintStudio", "updatePriceByShippingAddress: result is STATE_FAIL");
        }
    }
}
