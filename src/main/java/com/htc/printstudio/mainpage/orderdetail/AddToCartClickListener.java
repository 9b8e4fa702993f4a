package com.htc.printstudio.mainpage.orderdetail;

import android.view.View;

import com.htc.printstudio.datamodel.Product;

/**
 * This class used a click listener for the add order detail to cart button in order detail page.
 */
class AddToCartClickListener implements View.OnClickListener {
    private final OrderDetailFragment fragment;
    private final int position;

    AddToCartClickListener(OrderDetailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    /**
     * Does nothing while detached. The host receives what reorder() returns, and the position must
     * still index orderItems.
     */
    @Override
    public void onClick(View view) {
        if (fragment.callbacks != null) {
            Product item = fragment.orderItems.get(position);
            if (item != null) {
                fragment.callbacks.addProduct(item.reorder());
            }
        }
    }
}
