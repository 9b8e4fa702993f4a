/*
 * Throttled click listener whose accepted clicks do nothing. A view can use it to absorb taps
 * without any action.
 */
package com.htc.printstudio.printingcart.order;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class NoOpClickListener extends ThrottledClickListener {
    final ShippingAddressFragment fragment;

    NoOpClickListener(ShippingAddressFragment shippingAddressFragment) {
        this.fragment = shippingAddressFragment;
    }

    @Override
    public void onSingleClick(View view) {
    }
}
