/*
 * Retries an order's upload from the button on its group row. With no network it shows the
 * no-network dialog under the order history fragment tag and stops; otherwise it passes the
 * order's cloud id to the fragment's callbacks.
 */
package com.htc.printstudio.mainpage;

import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.listener.ThrottledClickListener;
import com.htc.printstudio.util.PrintUtils;

class UploadOrderClickListener extends ThrottledClickListener {

    final OrderHistoryAdapter adapter;
    /**
     * Group position captured when the row was bound; it is looked up in the fragment's current
     * orders at click time.
     */
    final int position;

    UploadOrderClickListener(OrderHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSingleClick(View v) {
        if (!PrintUtils.isNetworkConnected(adapter.fragment.rootView.getContext())) {
            adapter.fragment.showDialog(R.id.alertdialog_id_uploading_no_network_history_page,
                    "TAG_ORDER_HISTORY_FRAGMENT");
            return;
        }
        if (adapter.fragment.callbacks != null){
            Order order = adapter.fragment.orders.get(position);
            if (order != null){
                adapter.fragment.callbacks.uploadImage(order.getCloudOrderId());
            }
        }

    }
}
