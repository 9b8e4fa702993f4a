/*
 * Opens an order's first tracking link in whatever app handles ACTION_VIEW for that URI. If the
 * order has no tracking URL or an empty one, the tap does nothing.
 */
package com.htc.printstudio.mainpage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class ViewOrderClickListener extends ThrottledClickListener {

    final OrderHistoryAdapter adapter;
    final int position;

    ViewOrderClickListener(OrderHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSingleClick(View v) {
        String trackingUrl = adapter.fragment.orders.get(position).getFirstTrackingUrl();
        // TextUtils.isEmpty covers both null and empty strings, so Uri.parse never receives null.
        if(!TextUtils.isEmpty(trackingUrl)) {
            Uri uri = Uri.parse(trackingUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            adapter.fragment.startActivity(intent);
        }
    }
}
