/*
 * Handles a tap on the re-upload button: with no network it shows the uploading no-network dialog,
 * otherwise it asks the callbacks to upload images for the captured order's cloud order id.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.listener.ThrottledClickListener;
import com.htc.printstudio.util.PrintUtils;

class UploadImageClickListener extends ThrottledClickListener {
    final OrderDetailFragment fragment;
    final Order orderInfo;
    UploadImageClickListener(OrderDetailFragment fragment, Order orderInfo) {
        this.fragment = fragment;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onSingleClick(View v) {
        // notify system no network
        if (!PrintUtils.isNetworkConnected(fragment.rootView.getContext())) {
            // The network is checked before callbacks, so the dialog appears even without
            // callbacks.
            fragment.
                    showDialog(R.id.alertdialog_id_uploading_no_network_history_page,
                            OrderDetailFragment.orderDetailTag);
        } else if (fragment.callbacks != null && orderInfo != null){
            fragment.callbacks.uploadImage(orderInfo.getCloudOrderId());
        }
    }
}
