/*
 * Runs on a worker thread started by OrderDetailDataFragment.addProduct. It adds the product to
 * the cart, then posts UpdateCartIconTask to the fragment's handler. That handler was created in
 * onCreate on the main thread, so the cart badge refreshes there.
 */
package com.htc.printstudio.mainpage.orderdetail;

import com.htc.printstudio.b.CartManager;
import com.htc.printstudio.datamodel.Product;

class AddProductTask implements Runnable {
    final OrderDetailDataFragment dataFragment;
    final CartManager printCartManager;
    final Product product;

    AddProductTask(OrderDetailDataFragment dataFragment,
                   CartManager printCartManager,
                   Product product) {
        this.dataFragment = dataFragment;
        this.printCartManager = printCartManager;
        this.product = product;
    }

    @Override
    public void run() {
        printCartManager.addProject(product);
        dataFragment.handler.post(new UpdateCartIconTask(this));
    }
}
