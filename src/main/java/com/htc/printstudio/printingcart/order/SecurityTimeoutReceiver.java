package com.htc.printstudio.printingcart.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the 30-minute checkout timeout alarm. The timedOut flag makes OrderActivity show the
 * timeout dialog on its next resume, when the page is not in front now.
 */
class SecurityTimeoutReceiver extends BroadcastReceiver {
    final CheckoutFragment presenter;

    SecurityTimeoutReceiver(CheckoutFragment checkoutFragment) {
        this.presenter = checkoutFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.presenter.timedOut = true;
        if (this.presenter.callbacks != null) {
            this.presenter.callbacks.orderProcessTimeout();
        }
    }
}
