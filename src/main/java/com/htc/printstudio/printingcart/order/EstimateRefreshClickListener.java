package com.htc.printstudio.printingcart.order;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * Throttled refresh button; each accepted click resubmits the shipping form through onNextPressed.
 */
class EstimateRefreshClickListener extends ThrottledClickListener {
    final ShippingAddressFragment fragment;

    EstimateRefreshClickListener(ShippingAddressFragment shippingAddressFragment) {
        this.fragment = shippingAddressFragment;
    }

    @Override
    public void onSingleClick(View view) {
        this.fragment.onNextPressed();
    }
}
