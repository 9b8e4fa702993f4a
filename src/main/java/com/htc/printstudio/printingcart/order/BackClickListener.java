package com.htc.printstudio.printingcart.order;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * Throttled back button for the shipping address page; it delegates to onBackPressed.
 */
class BackClickListener extends ThrottledClickListener {
    final ShippingAddressFragment fragment;

    BackClickListener(ShippingAddressFragment shippingAddressFragment) {
        this.fragment = shippingAddressFragment;
    }

    @Override
    public void onSingleClick(View view) {
        this.fragment.onBackPressed();
    }
}
