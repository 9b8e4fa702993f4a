/*
 * Handles drawer menu taps by reading the tapped row's string resource id from the adapter. It
 * swaps the matching fragment into android.R.id.content under a fixed tag and then calls
 * activity.toggle. Choosing order history also asks the activity's data fragment to reload orders
 * from the database and start a cloud sync.
 */
package com.htc.printstudio.mainpage;

import android.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.htc.printstudio.R;
import com.htc.printstudio.printoptions.PrintOptionsFragment;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

	final PrintStudioMainPageActivity activity;

	DrawerItemClickListener(PrintStudioMainPageActivity printStudioMainPageActivity) {
		this.activity = printStudioMainPageActivity;
	}

	@Override // android.widget.AdapterView.OnItemClickListener
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (parent != null && parent.getAdapter() != null) {
			FragmentManager mFragmentManager = activity.getFragmentManager();
			// The item is the menu entry's string id from DrawerMenuAdapter.getItem; -1 matches no
			// case, so only the toggle runs.
			switch (parent.getAdapter().getItem(pos) != null ? ((Integer) parent.getAdapter().getItem(pos)).intValue() : -1) {
			case R.string.pr_about:
				mFragmentManager
				.beginTransaction()
				.replace(android.R.id.content, new AboutFragment(),
						"TAG_ABOUT_FRAGMENT").commit();
				break;
			case R.string.order_history_title:
				mFragmentManager
				.beginTransaction()
				.replace(android.R.id.content,
						new OrderHistoryFragment(),
						"TAG_ORDER_HISTORY_FRAGMENT")
						.commit();
				// Reload and sync both start background threads, so the new OrderHistoryFragment
				// gets the results later through the activity's callbacks.
				if (activity.mOrderHistoryDataFragment != null) {
					activity.mOrderHistoryDataFragment.loadOrderHistory();
					activity.mOrderHistoryDataFragment.syncOrderHistory();
				}
				break;
			case R.string.nn_tips_help:
				mFragmentManager
				.beginTransaction()
				.replace(android.R.id.content, new TipsHelpFragment(),
						"TAG_TIPSHELP_FRAGMENT")
						.commit();
				break;
			case R.string.print_studio_title:
				mFragmentManager.beginTransaction()
				.replace(android.R.id.content,
						new PrintOptionsFragment()
				.setShouldCheckOobe(false),
				PrintOptionsFragment.printOptionsFragmentTag)
				.commit();
				break;
			}
		}

		// Runs for every tap, including unmatched ids and a missing adapter.
		activity.toggle();
	}
}
