/*
 * Changes an existing cloud order, such as a product's quantity or the shipping info, and returns
 * the new totals. updateOrder runs in the background. It loads the order by its cloud id, checks
 * the product id and quantity pair, sends the change through the vendor and saves the order the
 * vendor returns. notifyUpdateResult runs on the main thread, builds the same price and
 * delivery-date Bundle as the estimate flow on success, messages the caller with action 8 and lets
 * the service start its next task.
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
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.util.CodedException;

import java.util.Date;

class UpdateOrderTask extends AsyncTask<Void, Void, Integer> {
    final CloudService mService;
    private Intent mIntent = null;
    private String mCloudOrderId = null;
    private Order mOrder = null;
    private ShippingInfo mShippingInfo = null;
    /**
     * The -1 defaults are replaced by the constructor arguments.
     */
    private int mQuantity = -1;
    private long mProductId = -1L;
    private CloudDataProvider mProvider = null;

    public UpdateOrderTask(CloudService service, Context context, Intent intent, String cloudOrderId, long productId,
            int quantity, ShippingInfo info) {
        mService = service;
        mIntent = intent;
        mCloudOrderId = cloudOrderId;
        mProductId = productId;
        mQuantity = quantity;
        mShippingInfo = info;
        if (context != null) {
            mProvider = new CloudDataProvider(context);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return updateOrder(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyUpdateResult(result);
    }

    /**
     * Returns 1 on success, a CodedException code from the vendor call, 705 on a
     * SecurityException, and 0 when the provider or order is missing or the quantity check fails.
     */
    protected Integer updateOrder(Void... params) {
        Thread.currentThread().setName("UpdateOrderTask");
        int errCode = 0;
        if (mProvider != null) {
            try {
                mOrder = mProvider.getOrderByCloudId(mCloudOrderId, true);
                // A positive mProductId needs a positive quantity, so id 5 with quantity 0 returns
                // 0. When mProductId is 0 or less, the quantity is not checked.
                if (mOrder != null && (mProductId > 0 && mQuantity > 0 || mProductId <= 0)) {
                    try {
                        // The vendor's returned order replaces mOrder before it is saved, so the
                        // stored copy and the reported totals come from the same object.
                        mOrder = mService.mCSVender.updateOrder(mOrder, mProductId, mQuantity, mShippingInfo);
                        mProvider.saveOrder(mOrder);

                        errCode = 1;
                    } catch (CodedException e) {
                        errCode = e.getCode();
                        e.printStackTrace();
                    }
                } else {
                    Log.e("PrintStudio", "UpdateOrderTask order = null or quantity error");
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
            Log.e("PrintStudio", "UpdateOrderTask mProvider = null");
        }
        return errCode;
    }

    protected void notifyUpdateResult(Integer errCode) {
        Bundle result = new Bundle();
        // The Bundle stays empty unless the result is 1 and the order is known. Delivery keys are
        // added only for non-null dates.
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
            ResultSender.send(mService, msgr, 8, errCode, result);
        } else {
            Log.e("PrintStudio", "no intent to call back action = 1");
        }

        // The intent is cleared and checkNextTask is called on every result, so a failed update
        // does not stall the service's task sequence.
        mIntent = null;
        mService.checkNextTask();
    }
}
