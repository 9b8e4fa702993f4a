/*
 * Throttled click handler on an order row that opens OrderDetailActivity for the order at the
 * stored position. The order's cloud id goes into the extras under PRINT_ORDER_ID_KEY, with an
 * empty PRINT_FROM_WHICH_PAGE_KEY. The activity is started through the fragment, not through the
 * activity field.
 */
package com.htc.printstudio.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;
import com.htc.printstudio.mainpage.orderdetail.OrderDetailActivity;

class OrderDetailClickListener extends ThrottledClickListener {
    final OrderHistoryAdapter adapter;
    final Activity activity;
    final int position;

    OrderDetailClickListener(OrderHistoryAdapter adapter, Activity activity, int position) {
        this.adapter = adapter;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSingleClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderDetailActivity.class);
        // position is fixed when the row is bound, so it must still index the same orders list
        // when the row is clicked.
        String orderId = adapter.orderHistory.orders.get(position).getCloudOrderId();
        Bundle bundle = new Bundle();
        bundle.putString("PRINT_ORDER_ID_KEY", orderId);
        bundle.putString("PRINT_FROM_WHICH_PAGE_KEY", "");
        intent.putExtras(bundle);
        adapter.orderHistory.startActivity(intent);
    }
}
