package com.htc.printstudio.printingcart.order;

import com.htc.printstudio.b.CartManager;

/**
 * Calls saveProjects on the given CartManager when run.
 */
class CloseAccountDbTask implements Runnable {
    final CheckoutFragment presenter;
    final CartManager accountDb;

    CloseAccountDbTask(CheckoutFragment checkoutFragment, CartManager accountDB) {
        this.presenter = checkoutFragment;
        this.accountDb = accountDB;
    }

    @Override
    public void run() {
        this.accountDb.saveProjects();
    }
}
