/*
 * Fetches a price estimate for a locally stored order and returns the totals to the caller.
 * estimateOrder runs in the background and loads the order by its database id. If the order has no
 * cloud order id yet, it asks the vendor for a first estimate; otherwise it updates the shipment
 * of the existing cloud order. It then saves the order the vendor returns. notifyEstimateResult
 * runs on the main thread, packs prices, the price list and delivery dates into a Bundle on
 * success, messages the caller with action 1, and lets the service move on to its next task.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.cloud.db.CloudDataProvider;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.htcaccount.HtcAccountManager;
import com.htc.printstudio.util.CodedException;

import java.util.Date;

class EstimateOrderTask extends AsyncTask<Void, Void, Integer> {
    final CloudService mService;
    private Intent mIntent = null;
    /**
     * Local database key of the order, not the cloud id; -1 until the constructor sets it.
     */
    private long mOrderDbId = -1L;
    private Order mOrder = null;
    private ShippingInfo mShippingInfo = null;
    private CloudDataProvider mProvider = null;

    public EstimateOrderTask(CloudService service, Context context, Intent intent, long orderId, ShippingInfo info) {
        mService = service;
        mIntent = intent;
        mOrderDbId = orderId;
        mShippingInfo = info;
        if (context != null) {
            mProvider = new CloudDataProvider(context);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return estimateOrder(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyEstimateResult(result);
    }

    /**
     * Returns 1 on success, a CodedException code from the vendor call, 705 on a
     * SecurityException, and 0 when the provider or the stored order is missing.
     */
    protected Integer estimateOrder(Void... params) {
        Thread.currentThread().setName("EstimateOrderTask");
        int errCode = 0;
        if (mProvider != null) {
            try {
                mOrder = mProvider.getOrderById(mOrderDbId, true);
                if (mOrder != null) {
                    final String cloudOrderId = mOrder.getCloudOrderId();
                    try {
                        // A null or empty cloud order id sends the order down the first-estimate
                        // path, which needs the account id. Any non-empty id goes down the update
                        // path instead.
                        if (TextUtils.isEmpty(cloudOrderId)) {
                            Log.i("PrintStudio", "first time estimate");
                            String accountId = new HtcAccountManager(mService).getAccountId();
                            mOrder = mService.mCSVender.estimateOrder(mOrder, mShippingInfo, accountId);
                        } else {
                            Log.i("PrintStudio", "has order ID, go update shipment");
                            // Product id 0 and quantity 0 are passed along with the shipping info.
                            // UpdateOrderTask makes the same call and skips its quantity check
                            // when the product id is 0 or less.
                            mOrder = mService.mCSVender.updateOrder(mOrder, 0L,
                                    0, mShippingInfo);
                        }

                        // mOrder now holds the order returned by the vendor. Saving it makes the
                        // stored copy match what notifyEstimateResult reports.
                        mProvider.saveOrder(mOrder);

                        errCode = 1;
                    } catch (CodedException e) {
                        errCode = e.getCode();
                        e.printStackTrace();
                    }
                } else {
                    Log.e("PrintStudio", "EstimateOrderTask order = null");
                }
            } catch (SecurityException e) {
                errCode = 705;
                e.printStackTrace();
            } finally {
                if (mProvider != null) {
                    mProvider.closeDatabase();
                    mProvider = null;
                }
            }
        } else {
            Log.e("PrintStudio", "EstimateOrderTask mProvider = null");
        }
        return errCode;
    }

    protected void notifyEstimateResult(Integer errCode) {
        Bundle result = new Bundle();
        // On failure the Bundle is sent empty. Delivery dates are added only when present, so the
        // receiver must allow for either key to be missing.
        if (mOrder != null && errCode == 1) {
            result.putString("ORDER_ID", mOrder.getCloudOrderId());
            result.putString("ORDER_TOKEN", mOrder.getCloudOrderToken());
            result.putFloat("DISPLAY_SHIP_TOTAL", mOrder.getShippingPrice());
            result.putFloat("DISPLAY_TAX_TOTAL", mOrder.getTax());
            result.putFloat("COUPON_DISCOUNT", mOrder.getDiscountPrice());
            result.putFloat("SITE_WIDE_DISCOUNT", mOrder.getHolidayDiscount());
            result.putStringArrayList("PRODUCT_PRICE_LIST",
                    mService.creatPriceArray(mOrder));
            Date estimateBegin = mOrder.getFirstProductOrderDate();
            Date estimateEnd = mOrder.getFirstDeliveryDate();
            if (estimateBegin != null) {
                result.putLong("ESTIMATED_DELIVERY_BEGIN_AT", estimateBegin.getTime());
            }

            if (estimateEnd != null) {
                result.putLong("ESTIMATED_DELIVERY_END_AT", estimateEnd.getTime());
            }
        }

        if (mIntent != null) {
            Messenger msgr = mIntent.getParcelableExtra("MESSENGER");
            ResultSender.send(mService, msgr, 1, errCode,
                    result);
        } else {
            Log.e("PrintStudio", "no intent to call back action = 1");
        }

        // The intent is cleared and checkNextTask is called whether or not the estimate succeeded.
        mIntent = null;
        mService.checkNextTask();
    }
}
