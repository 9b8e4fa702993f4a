/*
 * Starts the used-shipping-info screen so the user can pick a stored address. Request code 5 ties
 * the result to RecentShippingAddressFragment.onActivityResult, which handles the pick, clear and
 * reload outcomes.
 */
package com.htc.printstudio.printingcart.order;

import android.content.Intent;
import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;
import com.htc.printstudio.printingcart.usedshippinginfo.UsedShippingInfoActivity;

/**
 * Listener that triggers to pick the shipping address.
 */
class PickAddressClickListener extends ThrottledClickListener {

	final RecentShippingAddressFragment owner;

	PickAddressClickListener(RecentShippingAddressFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSingleClick(View v) {
		if (owner.getActivity() != null) {
			Intent intent = new Intent(owner.getActivity(), UsedShippingInfoActivity.class);

			owner.startActivityForResult(intent, 5);
		}
	}
}
