/*
 * Click handler for an order's test button that starts the test order once per order id. Flag 1
 * guards against repeat clicks: it is set and the button is disabled right after the test starts,
 * and it stays set until the result handler clears it after a failed step.
 */
package com.htc.printstudio.debug;

import android.view.View;

class ShipTestClickListener implements View.OnClickListener {
    final OrderHistoryAdapter adapter;
    final int position;

    ShipTestClickListener(OrderHistoryAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.position = groupPosition;
    }

    @Override
    public void onClick(View v) {
        final String orderId = adapter.orderHistory.orders.get(position).getCloudOrderId();
        final String orderToken = adapter.orderHistory.orders.get(position).getCloudOrderToken();
        String shipmentId = adapter.orderHistory.orders.get(position).getShipmentId();
        int paymentId = adapter.orderHistory.orders.get(position).getPaymentId();

        //Check it is clicked once.
        if (adapter.orderHistory.isFlagSet(orderId, 1))
            ;//Do nothing, this click is forbidden.
        else {
            adapter.orderHistory.startTestOrder(orderId, orderToken, paymentId);
            adapter.orderHistory.setFlag(orderId, 1, true);
            v.setEnabled(false);
        }
    }
}
