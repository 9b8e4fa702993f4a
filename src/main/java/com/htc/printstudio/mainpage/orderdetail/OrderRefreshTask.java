/*
 * Worker-thread step after a successful sync reply. It reloads the order by the cloud id found in
 * the reply bundle and raises the dirty flag on a status change. It then hands the order to the
 * activity.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.os.Bundle;
import android.text.TextUtils;

class OrderRefreshTask implements Runnable {
    final FragmentMessageHandler handler;
    final OrderDetailDataFragment dataFragment;
    final Bundle data;

    OrderRefreshTask(FragmentMessageHandler handler, OrderDetailDataFragment dataFragment, Bundle data) {
        this.handler = handler;
        this.dataFragment = dataFragment;
        this.data = data;
    }

    @Override
    public void run() {
        if (dataFragment.orderInfo != null) {
            String cloudOrderId = data.getString("ORDER_ID");
            int oldStatus = dataFragment.orderInfo.getStatus();
            // Locks on the fragment so that onDetach cannot close the store during the query.
            synchronized (dataFragment) {
                if (!TextUtils.isEmpty(cloudOrderId) && dataFragment.orderManager != null) {
                    dataFragment.orderInfo = dataFragment.orderManager.getOrderByCloudId(cloudOrderId, true);
                    if (oldStatus != dataFragment.orderInfo.getStatus()) {
                        dataFragment.setStateDirtyFlag(true);
                    }
                }
            }
            // Notifies even when the bundle held no id and nothing was reloaded.
            if (dataFragment.callbacks != null) {
                dataFragment.callbacks.notifyDataReady(dataFragment.orderInfo);
            }
        }
    }
}
