/*
 * Runnable that calls startOver on the cart manager when run. The checkout fragment reference is
 * kept but is not read in run.
 */
package com.htc.printstudio.printingcart.order;

import com.htc.printstudio.b.CartManager;

class ShowAccountDbTask implements Runnable {
    final CheckoutFragment presenter;
    final CartManager cartManager;

    ShowAccountDbTask(CheckoutFragment checkoutFragment, CartManager cartManager) {
        this.presenter = checkoutFragment;
        this.cartManager = cartManager;
    }

    @Override
    public void run() {
        this.cartManager.startOver();
    }
}
