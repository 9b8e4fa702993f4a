/*
 * Wraps another email callback. A reason-1 result with a non-empty email is first stored on the
 * checkout order, and the wrapped callback is then always called with the same arguments.
 */
package com.htc.printstudio.printingcart.order;

import android.text.TextUtils;

import com.htc.printstudio.htcaccount.EmailCallback;

class AccountLoginListener implements EmailCallback {
    final CheckoutFragment presenter;
    final EmailCallback delegate;

    AccountLoginListener(CheckoutFragment checkoutFragment, EmailCallback emailCallback) {
        this.presenter = checkoutFragment;
        this.delegate = emailCallback;
    }

    @Override
    public void onEmail(String email, int reason) {
        // The order is updated before the delegate runs, so the delegate already sees the new
        // email.
        if (1 == reason && !TextUtils.isEmpty(email)) {
            this.presenter.order.setEmail(email);
        }
        this.delegate.onEmail(email, reason);
    }
}
