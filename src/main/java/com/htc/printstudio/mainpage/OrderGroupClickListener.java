/*
 * Opens the order detail screen when an order row is tapped. The extras carry the tapped order's
 * cloud id and an empty source-page value, and the detail screen is started for a result with
 * request code 1000.
 */
package com.htc.printstudio.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.htc.printstudio.mainpage.orderdetail.OrderDetailActivity;

class OrderGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final OrderHistoryFragment fragment;

    OrderGroupClickListener(OrderHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        Activity activity = fragment.getActivity();
        // Without an attached activity no intent can be built, but the click is still reported as
        // handled.
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, OrderDetailActivity.class);
            String orderId = fragment.orders.get(groupPosition).getCloudOrderId();
            Bundle bundle = new Bundle();
            bundle.putString("PRINT_ORDER_ID_KEY", orderId);
            bundle.putString("PRINT_FROM_WHICH_PAGE_KEY", "");
            intent.putExtras(bundle);
            fragment.startActivityForResult(intent, 1000);
        }
        // Returning true also stops the list from expanding or collapsing the group on the tap.
        return true;
    }

}
