/*
 * Runs on a worker thread: adds the current product to the cart, then posts the cart opening to
 * the fragment's handler.
 */
package com.htc.printstudio.editpage;

class AddToCartTask implements Runnable {
    final FinalizeProjectFragment fragment;

    AddToCartTask(FinalizeProjectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.blockContent.addProductToCart();
        this.fragment.handler.post(new OpenCartRunnable(this));
    }
}
