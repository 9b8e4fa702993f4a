/*
 * Broadcast receiver for the checkout order's image upload results. When a broadcast's ORDER_DB_ID
 * extra matches the fragment's order id, two things happen. If the fragment is not resumed, a
 * dialog id is queued through setUploadDialogId to be shown later. In every matching case,
 * orderResultListener, if set, is told of the success or failure.
 */
package com.htc.printstudio.printingcart.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.htc.printstudio.R;

class UploadStatusReceiver extends BroadcastReceiver {
    final CheckoutFragment presenter;

    UploadStatusReceiver(CheckoutFragment checkoutFragment) {
        this.presenter = checkoutFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.e("PrintStudio", "mUploadListner, intent is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Log.e("PrintStudio", "mUploadListner, action is null");
        } else if (action.equals("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_COMPLETE")) {
            // A missing extra reads as -1, so such a broadcast matches only when getOrderId also
            // returns -1.
            if (intent.getLongExtra("ORDER_DB_ID", -1) == this.presenter.getOrderId()) {
                if (!this.presenter.isResumed()) {
                    this.presenter.setUploadDialogId(R.id.alertdialog_id_uploading_success);
                }
                if (this.presenter.orderResultListener != null) {
                    this.presenter.orderResultListener.uploadImageComplete();
                }
            }
        } else if (action.equals("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_FAIL")) {
            long orderDBId = intent.getLongExtra("ORDER_DB_ID", -1);
            int errorCode = intent.getIntExtra("CLOUD_ERROR_CODE", -1);
            // A missing retry count reads as -1. That value fails both the >0 and ==0 tests, so no
            // dialog is queued, but the listener is still called.
            int remainTimes = intent.getIntExtra("PRINT_RETRY_REMAIN_TIMES", -1);
            if (orderDBId == this.presenter.getOrderId()) {
                // Remember the failure dialog so it can be shown once the page is resumed
                if (errorCode != 8) {
                    // Any code other than 8 queues a system-error dialog: remainTimes 2 queues the
                    // retry variant, and 0 queues the last-time variant.
                    if (remainTimes > 0) {
                        if (!this.presenter.isResumed()) {
                            this.presenter.setUploadDialogId(R.id.alertdialog_id_uploading_system_error);
                        }
                    } else if (remainTimes == 0 && !this.presenter.isResumed()) {
                        this.presenter.setUploadDialogId(R.id.alertdialog_id_uploading_last_time_system_error);
                    }
                } else if (remainTimes > 0) {
                    // Code 8 queues the no-network dialog when retries remain, and its last-time
                    // variant when 0 remain.
                    if (!this.presenter.isResumed()) {
                        this.presenter.setUploadDialogId(R.id.alertdialog_id_uploading_fail_no_network);
                    }
                } else if (remainTimes == 0 && !this.presenter.isResumed()) {
                    this.presenter.setUploadDialogId(R.id.alertdialog_id_uploading_fail_last_time_no_network);
                }
                if (this.presenter.orderResultListener != null) {
                    this.presenter.orderResultListener.uploadImageFail(errorCode, remainTimes);
                }
            }
        }
    }
}
