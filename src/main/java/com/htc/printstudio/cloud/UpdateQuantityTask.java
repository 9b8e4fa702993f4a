/*
 * Changes one product's quantity in a cloud order and reports the new totals. updateQuantity runs
 * in the background. It loads the order by its cloud id, calls the vendor's updateQuantity with
 * the product id and saves the order the vendor returns. notifyQuantityResult runs on the main
 * thread. It fills the price and delivery-date Bundle on success, messages the caller with action
 * 8 (the same action UpdateOrderTask uses), then asks the service for its next task.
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
import com.htc.printstudio.util.CodedException;

import java.util.Date;

class UpdateQuantityTask extends AsyncTask<Void, Void, Integer> {
    final CloudService mService;
    private Intent mIntent = null;
    private String mCloudOrderId = null;
    private Order mOrder = null;
    /**
     * Replaced by the constructor argument; the default -1 would fail the positive-id check.
     */
    private long mProductId = -1;
    private CloudDataProvider mProvider = null;

    public UpdateQuantityTask(CloudService service, Context context, Intent intent,
            String cloudOrderId, long productId) {
        mService = service;
        mIntent = intent;
        mCloudOrderId = cloudOrderId;
        mProductId = productId;
        if (context != null) {
            mProvider = new CloudDataProvider(context);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return updateQuantity(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyQuantityResult(result);
    }

    /**
     * Starts at 1 and is lowered on failure. It becomes 0 when the provider or order is missing or
     * the product id is not positive; otherwise it becomes the CodedException code.
     */
    protected Integer updateQuantity(Void... params) {
        int errCode = 1;
        Thread.currentThread().setName("UpdateQuantityTask");
        // The provider's database is closed and the field set to null in the finally block, even
        // if a call inside throws.
        if (mProvider != null) {
            try {
                mOrder = mProvider.getOrderByCloudId(mCloudOrderId, true);
                // A product id of 0 or the default -1 returns 0 without contacting the server.
                if (mOrder != null && mProductId > 0) {
                    try {
                        // Only the order and product id are sent; this task carries no quantity of
                        // its own.
                        mOrder = mService.mCSVender.updateQuantity(mOrder, mProductId);
                        // The vendor's returned order replaces mOrder before saving, so
                        // notifyQuantityResult reports the values the vendor sent back.
                        mProvider.saveOrder(mOrder);
                    } catch (CodedException e) {
                        errCode = e.getCode();
                        e.printStackTrace();
                    }
                } else {
                    errCode = 0;
                    Log.e("PrintStudio", "UpdateQuantityTask order = null or quantity error");
                }
            } finally {
                if (mProvider != null) {
                    mProvider.closeDatabase();
                    mProvider = null;
                }
            }
        } else {
            errCode = 0;
            Log.e("PrintStudio", "UpdateQuantityTask mProvider = null");
        }
        return errCode;
    }

    protected void notifyQuantityResult(Integer errCode) {
        Bundle result = new Bundle();
        // Same keys as the estimate and update flows. On any result other than 1 the caller
        // receives an empty Bundle.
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
            ResultSender
                    .send(mService, msgr, 8, errCode, result);
        } else {
            Log.e("PrintStudio", "no intent to call back action = 1");
        }

        // The intent is dropped and checkNextTask runs whether or not the quantity change
        // succeeded.
        mIntent = null;
        mService.checkNextTask();
    }
}
