/*
 * Carries a delete result from the worker thread onto the UI thread and passes both flags to the
 * list fragment's onDeleteFinished.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

 class ResultNotifyTask implements Runnable {
	final UsedShippingInfoActivity activity;
    final ShippingInfoListFragment fragment;
    final boolean noneLeft;
    final boolean newDefaultSet;


    ResultNotifyTask(UsedShippingInfoActivity activity, ShippingInfoListFragment fragment, boolean noneLeft, boolean newDefaultSet) {
        this.activity = activity;
        this.fragment = fragment;
        this.noneLeft = noneLeft;
        this.newDefaultSet = newDefaultSet;
    }

    @Override
    public void run() {
        // Skipped once the activity is finishing, so a late result does not touch a closing
        // screen.
        if (!activity.isFinishing()) {
        	fragment.onDeleteFinished(noneLeft, newDefaultSet);
        }
    }
}
