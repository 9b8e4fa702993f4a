package com.htc.printstudio.printingcart.order;

import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.b.CloudTaskSender;

/**
 * Sends the cloud order id, order token and promo code to the price service for promo
 * verification.
 */
class VerifyPromoCodeTask implements Runnable {
    final CheckoutFragment presenter;
    final CloudTaskSender priceService;
    final Messenger messenger;
    final String cloudOrderId;
    final String orderToken;
    final String promoCode;

    VerifyPromoCodeTask(CheckoutFragment checkoutFragment, CloudTaskSender cloudTaskSender, Messenger messenger, String cloudOrderId, String orderToken, String promoCode) {
        this.presenter = checkoutFragment;
        this.priceService = cloudTaskSender;
        this.messenger = messenger;
        this.cloudOrderId = cloudOrderId;
        this.orderToken = orderToken;
        this.promoCode = promoCode;
    }

    @Override
    public void run() {
        if (this.priceService.verifyPromoteCode(this.messenger, this.cloudOrderId, this.orderToken, this.promoCode) == 0) {
            Log.d("PrintStudio", "verifyPromoCode: result is STATE_FAIL");
        } else {
            // Only an accepted request (non-zero result) stores the promo code on the order.
            this.presenter.order.setPromoCode(this.promoCode);
        }
    }
}
