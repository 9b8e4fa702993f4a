/*
 * Reacts to a data change by queueing UI-thread cart refreshes for the print options dialog and
 * the order history fragment, each looked up by tag and refreshed only if it is present. It then
 * asks the activity's order history data fragment, if there is one, to reload and then sync the
 * order history.
 */
package com.htc.printstudio.mainpage;

import android.app.FragmentManager;

import com.htc.printstudio.DataChangeListener;
import com.htc.printstudio.printoptions.PrintOptionsFragment;

class OrderHistoryRefreshListener implements DataChangeListener {

    final PrintStudioMainPageActivity activity;

    OrderHistoryRefreshListener(PrintStudioMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChanged() {
        FragmentManager fragmentManager = activity.getFragmentManager();
        PrintOptionsFragment dialogFragment = (PrintOptionsFragment)fragmentManager.findFragmentByTag(PrintOptionsFragment.printOptionsFragmentTag);
        if (null != dialogFragment){
            activity.runOnUiThread(new DialogRefreshRunnable(this, dialogFragment));
        }

        OrderHistoryFragment fragment = (OrderHistoryFragment)fragmentManager.findFragmentByTag("TAG_ORDER_HISTORY_FRAGMENT");
        if (null != fragment){
            activity.runOnUiThread(new FragmentRefreshRunnable(this, fragment));
        }

        // The load runs before the sync, and both run on the calling thread rather than through
        // runOnUiThread.
        if (activity.mOrderHistoryDataFragment != null) {
            activity.mOrderHistoryDataFragment.loadOrderHistory();
            activity.mOrderHistoryDataFragment.syncOrderHistory();
        }
    }
}
