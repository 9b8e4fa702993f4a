/*
 * Opens the add-shipping-address dialog from the recent-address screen. The dialog fragment is
 * created with the recent-address fragment's tag and shown under ADD_DIALOG_TAG. Clicks are
 * ignored while the fragment has no activity.
 */
package com.htc.printstudio.printingcart.order;

import android.app.FragmentManager;
import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * Listener that triggers to add new shipping address.
 */
class AddAddressClickListener extends ThrottledClickListener {

	final RecentShippingAddressFragment owner;

	AddAddressClickListener(RecentShippingAddressFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSingleClick(View v) {
		if (owner.getActivity() != null) {
			FragmentManager fm = owner.getFragmentManager();
			ShippingAddressFragment dialogFragment = ShippingAddressFragment
					.newInstance(RecentShippingAddressFragment.recentUseShippingAddressTag);

			dialogFragment.show(fm, ShippingAddressFragment.ADD_DIALOG_TAG);
		}
	}
}
