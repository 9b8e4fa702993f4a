/*
 * Runnable that calls discard on the order it was built with, passing the stored context. The
 * checkout fragment reference is kept but not used in run.
 */
package com.htc.printstudio.printingcart.order;

import android.content.Context;

import com.htc.printstudio.datamodel.Order;

class ProductLoadTask implements Runnable {
    final CheckoutFragment presenter;
    final Order order;
    final Context context;

    ProductLoadTask(CheckoutFragment checkoutFragment, Order order, Context context) {
        this.presenter = checkoutFragment;
        this.order = order;
        this.context = context;
    }

    @Override
    public void run() {
        this.order.discard(this.context);
    }
}
