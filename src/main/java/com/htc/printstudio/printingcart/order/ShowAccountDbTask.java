package com.htc.printstudio.printingcart.order;

import com.htc.printstudio.b.CartManager;

/**
 * Calls startOver on the given CartManager when run.
 */
class ShowAccountDbTask implements Runnable {
    final CheckoutFragment presenter;
    final CartManager accountDb;

    ShowAccountDbTask(CheckoutFragment checkoutFragment, CartManager cartManager) {
        this.presenter = checkoutFragment;
        this.accountDb = cartManager;
    }

    @Override
    public void run() {
        this.accountDb.startOver();
    }
}
