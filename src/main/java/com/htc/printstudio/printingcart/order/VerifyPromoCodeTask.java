package com.htc.printstudio.printingcart.order;

import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.b.CloudTaskSender;

/**
 * Sends code, type and value to the price service for promo verification.
 */
class VerifyPromoCodeTask implements Runnable {
    final CheckoutFragment presenter;
    final CloudTaskSender priceService;
    final Messenger messenger;
    final String code;
    final String type;
    final String value;

    VerifyPromoCodeTask(CheckoutFragment checkoutFragment, CloudTaskSender cloudTaskSender, Messenger messenger, String code, String type, String value) {
        this.presenter = checkoutFragment;
        this.priceService = cloudTaskSender;
        this.messenger = messenger;
        this.code = code;
        this.type = type;
        this.value = value;
    }

    @Override
    public void run() {
        if (this.priceService.verifyPromoteCode(this.messenger, this.code, this.type, this.value) == 0) {
            Log.d("PrintStudio", "verifyPromoCode: result is STATE_FAIL");
        } else {
            // Only an accepted request (non-zero result) stores the promo code, and it stores
            // value, not code.
            this.presenter.order.setPromoCode(this.value);
        }
    }
}
