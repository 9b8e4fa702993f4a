/*
 * UI-thread hop for notifyDataReady. The activity posts it with runOnUiThread from a worker
 * thread, and it pushes the reloaded order into the detail fragment unless the activity is
 * finishing.
 */
package com.htc.printstudio.mainpage.orderdetail;

import com.htc.printstudio.datamodel.Order;

class NotifyDataReadyTask implements Runnable {
    final OrderDetailActivity activity;
    final OrderDetailFragment detailFragment;
    final Order orderInfo;

    NotifyDataReadyTask(OrderDetailActivity activity, OrderDetailFragment detailFragment, Order orderInfo) {
        this.activity = activity;
        this.detailFragment = detailFragment;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            detailFragment.updateOrderInfo(orderInfo);
        }
    }
}
