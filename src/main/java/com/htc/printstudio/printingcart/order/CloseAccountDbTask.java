/*
 * Runnable that calls saveProjects on the cart manager when run. The checkout fragment reference
 * is kept but is not read in run.
 */
package com.htc.printstudio.printingcart.order;

import com.htc.printstudio.b.CartManager;

class CloseAccountDbTask implements Runnable {
    final CheckoutFragment presenter;
    final CartManager cartManager;

    CloseAccountDbTask(CheckoutFragment checkoutFragment, CartManager cartManager) {
        this.presenter = checkoutFragment;
        this.cartManager = cartManager;
    }

    @Override
    public void run() {
        this.cartManager.saveProjects();
    }
}
