/*
 * A throttled click handler for the edit button. It shows a new ShippingAddressFragment, tagged as
 * coming from the recent shipping address screen, using the fragment manager of the adapter's
 * fragment.
 */
package com.htc.printstudio.printingcart.order;

import android.app.FragmentManager;
import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class ShippingEditClickListener extends ThrottledClickListener {
    final ShippingAddressAdapter adapter;

    ShippingEditClickListener(ShippingAddressAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSingleClick(View view) {
        FragmentManager fm = adapter.fragment.getFragmentManager();
        ShippingAddressFragment newFragment = ShippingAddressFragment.newInstance(RecentShippingAddressFragment.recentUseShippingAddressTag);
        newFragment.show(fm, ShippingAddressFragment.EDIT_DIALOG_TAG);
    }
}
