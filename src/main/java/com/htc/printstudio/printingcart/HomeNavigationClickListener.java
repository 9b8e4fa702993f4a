/*
 * A home click first asks the host to save the printing cart, when a host is attached, and then
 * launches the main page as the top-level screen, even when there is no host.
 */
package com.htc.printstudio.printingcart;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;

/**
 * Listener that saves the printing cart and launches the main page.
 */
class HomeNavigationClickListener extends ThrottledClickListener {

	final PrintingCartFragment owner;

	HomeNavigationClickListener(PrintingCartFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSingleClick(View v) {
		if (owner.callbacks != null) {
			owner.callbacks.savePrintingCart();
		}
		PrintStudioMainPageActivity.launchTopLevel(owner.getActivity());
	}
}
