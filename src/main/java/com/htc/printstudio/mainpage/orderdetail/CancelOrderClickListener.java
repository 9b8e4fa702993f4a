/*
 * Picks the dialog a cancel tap opens, from the Order captured at construction. An order older
 * than thirty minutes outside the upload statuses gets the over-time dialog; otherwise
 * confirmCancelOrder checks the network. Taps do nothing while the fragment has no callbacks.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * This class used a click listener for cancel order button in order detail page.
 */
class CancelOrderClickListener extends ThrottledClickListener {
    final OrderDetailFragment fragment;
    final Order orderInfo;
    CancelOrderClickListener(OrderDetailFragment fragment, Order orderInfo) {
        this.fragment = fragment;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onSingleClick(View v) {
        if (fragment.callbacks != null) {
            long now = System.currentTimeMillis();
            long orderDate = orderInfo.getOrderDate().getTime();
            // Absolute gap, so a future order date counts too. Minutes truncate: 30 min 59 s gives
            // 30 and goes to confirm, while 2,700,000 ms gives 2700 s, that is 45 minutes, and is
            // over time.
            long duration = (now > orderDate ? (now - orderDate) : (orderDate - now));
            // more than 30 minutes old and neither uploading (3) nor upload failed (9)
            if ((duration / 1000 / 60) > 30
                    && 9 != orderInfo.getStatus()
                    && 3 != orderInfo.getStatus()) {
                fragment.
                        showDialog(R.id.alertdialog_id_cancel_order_over_time,
                                OrderDetailFragment.orderDetailTag);
            } else {
                fragment.confirmCancelOrder();
            }
        }
    }
}
