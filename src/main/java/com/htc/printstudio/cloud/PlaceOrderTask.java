/*
 * Places a paid order in stages: it requests a payment token, waits for it, then checks out and
 * creates the payment for the stored order. onPreExecute starts the token request on the main
 * thread. PaymentCallbackImpl fills mToken, mErrorCode and mPaymentDone, and placeOrder polls
 * these from the background thread. On success the order is saved with status 3 and its image
 * upload is started; on failure it is saved with status 0. notifyPlaceResult messages the caller
 * with action 2, broadcasts the result within the package, calls stopForeground and asks the
 * service for its next task.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.cloud.db.CloudDataProvider;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.util.CodedException;
import com.htc.printstudio.util.PrintUtils;
import com.stripe.android.model.Token;

import java.util.Date;

class PlaceOrderTask extends AsyncTask<Void, Void, Integer> {
    final CloudService mService;
    private Intent mIntent = null;
    private long mOrderDbId = -1L;
    private Order mOrder = null;
    /**
     * volatile because the callback writes these fields while placeOrder reads them on another
     * thread.
     */
    volatile boolean mPaymentDone = false;
    volatile Token mToken = null;
    PaymentInfo mPaymentInfo = null;
    /**
     * Count of token retries after code 34. PaymentCallbackImpl reads and increments it, and
     * onPreExecute resets it to 0.
     */
    int mPaymentState = 0;
    volatile int mErrorCode = 0;
    private CloudDataProvider mProvider = null;
    /**
     * One listener bound to this task, passed to the first token request and to every retry.
     */
    CloudCallback mPaymentListener = new PaymentCallbackImpl(this);

    public PlaceOrderTask(CloudService service, Context context, Intent intent, long id, PaymentInfo info) {
        mService = service;
        mIntent = intent;
        mOrderDbId = id;
        mPaymentInfo = info;
        if (context != null) {
            mProvider = new CloudDataProvider(context);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return placeOrder(params);
    }

    @Override
    protected void onPreExecute() {
        mPaymentState = 0;
        mPaymentDone = false;
        mService.mCSVender.requestPaymentToken(mPaymentInfo, mPaymentListener);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyPlaceResult(result);
    }

    protected Integer placeOrder(Void... params) {
        Thread.currentThread().setName("PlaceOrderTask");

        Log.v("PrintStudio", "start wait payment");
        int count = 0; //about 2min
        // Polls every 200 ms. After 600 polls (600 × 200 ms = 120 s) it stops waiting with code
        // 702. An interrupt is only logged and the loop keeps going.
        while (!mPaymentDone) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Log.e("PrintStudio", "Interrupt when payment");
                e.printStackTrace();
            }
            if (++count > 600) {
                mPaymentDone = true;
                mErrorCode = 702;
                Log.e("PrintStudio", "Time out when payment");
            }
        }
        Log.v("PrintStudio", "payment finish");

        int errCode = 0;
        try {
            // Only a callback result of 1 goes on to checkout. A timeout (702) or any other
            // callback code is returned as the task result.
            if (mErrorCode == 1) {
                if (mProvider != null) {
                    mOrder = mProvider.getOrderById(mOrderDbId, true);
                    if (mOrder != null && mToken != null) {
                        PaymentRequest paymentRequest = new PaymentRequest();
                        paymentRequest.token = mToken.getId();

                        // Up to three attempts at checkout followed by createPayment. A
                        // CodedException with the network still up keeps that code and tries
                        // again, so three failures with code 40 return 40. A lost network stops at
                        // once with code 8.
                        for (int i = 0; i < 3; i++) {
                            try {
                                //checkout
                                mService.mCSVender.checkout(mOrder);

                                //createPayment
                                mOrder = mService.mCSVender.createPayment(mOrder, paymentRequest);

                                errCode = 1;
                                break;
                            } catch (CodedException e) {
                                if (PrintUtils.isNetworkConnected(mService)) {
                                    errCode = e.getCode();
                                    e.printStackTrace();
                                } else {
                                    errCode = 8;
                                    break;
                                }
                            }
                        }
                        // Status 3 is saved only after both calls succeeded, and only then is
                        // analytics data uploaded for the order's products.
                        if (errCode == 1) {
                            mOrder.setStatus(3);
                            mProvider.saveOrder(mOrder);
                            Analytics.uploadOfficialData(mService, mOrder.getProducts());
                        }
                    } else {
                        Log.e("PrintStudio", "PlaceOrderTask mOrder = null or mToken = null");
                        // Code 53 when the stored order is missing or no token was delivered.
                        errCode = 53;
                    }
                } else {
                    Log.e("PrintStudio", "PlaceOrderTask mProvider = null");
                }
            } else {
                errCode = mErrorCode;
            }
        } catch (SecurityException e) {
            errCode = 705;
            e.printStackTrace();
        } finally {
            // On any failure the order's status is reset to 0 and saved. The order is reloaded
            // first if the failure happened before it was loaded.
            if (errCode != 1 && mProvider != null) {
                if (mOrder == null) {
                    mOrder = mProvider.getOrderById(mOrderDbId, true);
                }

                if (mOrder != null) {
                    mOrder.setStatus(0);
                    mProvider.saveOrder(mOrder);
                } else {
                    Log.e("PrintStudio", "PlaceOrderTask update status fail mOrder = null");
                }
            }

            if (mProvider != null) {
                mProvider.closeDatabase();
                mProvider = null;
            } else {
                Log.e("PrintStudio", "PlaceOrderTask mProvider = null");
            }
        }

        return errCode;
    }

    protected void notifyPlaceResult(Integer errCode) {
        Bundle result = new Bundle();
        // STATE carries the order's status whenever the order is known, so after a failure the
        // caller receives the reset value 0.
        if (mOrder != null) {
            if (errCode == 1) {
                Date date = mOrder.getOrderDate();
                if (date != null) {
                    result.putLong("ORDER_DATE", date.getTime());
                }

                date = mOrder.getFirstProductOrderDate();
                Date endDate = mOrder.getFirstDeliveryDate();
                if (date != null) {
                    result.putLong("ESTIMATED_DELIVERY_BEGIN_AT", date.getTime());
                }
                if (endDate != null) {
                    result.putLong("ESTIMATED_DELIVERY_END_AT", endDate.getTime());
                }

                mService.startUploadImage(mOrder);
                mService.checkUploadImage(true);
            } else {
                Log.w("PrintStudio", "PlaceOrder fail order id = " + mOrder.getCloudOrderId());
            }
            result.putInt("STATE", mOrder.getStatus());
        } else {
            Log.e("PrintStudio", "PlaceOrderTask onPostExecute mOrder = null");
        }

        if (mIntent != null) {
            Messenger msgr = mIntent.getParcelableExtra("MESSENGER");
            ResultSender.send(mService, msgr, 2, errCode, result);
        } else {
            Log.e("PrintStudio", "no intent to call back action = 2");
        }

        // The broadcast is limited to this package and carries the local database id and the
        // result code.
        Intent intent = new Intent("com.htc.intent.action.PRINTSTUDIO_PLACING_END");
        intent.setPackage("com.htc.printstudio");
        intent.putExtra("ORDER_DB_ID", mOrderDbId);
        intent.putExtra("ORDER_RESULT", errCode);
        mService.sendBroadcast(intent);

        // Called after every place attempt, whatever the outcome.
        mService.stopForeground(true);

        mIntent = null;
        mService.checkNextTask();
    }
}
