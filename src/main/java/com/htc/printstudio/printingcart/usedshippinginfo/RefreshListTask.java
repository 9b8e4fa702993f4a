/*
 * Posted to the UI thread by the activity's refreshList; it rebuilds the list fragment's adapter
 * from the current data unless the activity is already finishing.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

 class RefreshListTask implements Runnable {
	final UsedShippingInfoActivity activity;
    final ShippingInfoListFragment fragment;

    RefreshListTask(UsedShippingInfoActivity activity, ShippingInfoListFragment f) {
        this.activity = activity;
        this.fragment = f;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
        	fragment.refreshList();
        }
    }
}
