/*
 * Runs on the UI thread, posted with runOnUiThread from cancelOrderReady. It tells the detail
 * fragment the cancel finished, and is skipped once the activity is finishing.
 */
package com.htc.printstudio.mainpage.orderdetail;

class CancelOrderReadyTask implements Runnable {
    final OrderDetailActivity activity;
    final OrderDetailFragment detailFragment;

    CancelOrderReadyTask(OrderDetailActivity activity, OrderDetailFragment detailFragment) {
        this.activity = activity;
        this.detailFragment = detailFragment;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            detailFragment.onCancelOrderReady();
        }
    }
}
