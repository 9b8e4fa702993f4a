/*
 * Worker-thread step after a successful cancel reply. It reloads the order from the database by
 * its local id and raises the dirty flag if the status changed. It then asks the activity to show
 * the result.
 */
package com.htc.printstudio.mainpage.orderdetail;

class CancelOrderRefreshTask implements Runnable {
    final FragmentMessageHandler handler;
    final OrderDetailDataFragment dataFragment;

    CancelOrderRefreshTask(FragmentMessageHandler handler, OrderDetailDataFragment dataFragment) {
        this.handler = handler;
        this.dataFragment = dataFragment;
    }

    @Override
    public void run() {
        if (dataFragment.orderInfo != null) {
            long dbId = dataFragment.orderInfo.getOrderId();
            int oldStatus = dataFragment.orderInfo.getStatus();
            // reloadOrderInfo locks on the fragment and returns the current order unchanged when
            // the store is closed.
            dataFragment.orderInfo = dataFragment.reloadOrderInfo(dbId);
            if (oldStatus != dataFragment.orderInfo.getStatus()) {
                dataFragment.setStateDirtyFlag(true);
            }
            if (dataFragment.callbacks != null) {
                dataFragment.callbacks.cancelOrderReady();
            }
        }
    }
}
