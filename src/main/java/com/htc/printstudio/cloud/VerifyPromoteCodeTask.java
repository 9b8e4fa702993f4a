/*
 * Applies a promotion code to a stored order. In the background it loads the order by cloud ID,
 * pushes it to the vendor with updateOrder, asks the vendor to verify the code and saves the order
 * that comes back. On the main thread handleResult sends request 3 to the caller's Messenger. When
 * verification succeeded it adds shipping, tax, discounts and per-product prices, and it then lets
 * the service run its next task.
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
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.CodedException;

import java.util.ArrayList;

class VerifyPromoteCodeTask extends AsyncTask<Void, Void, Integer> {
   private Intent    intent     		= null;
   private String    cloudOrderId    = null;
   private String    orderToken        	= null;
   private String    promoCode        = null;
   /**
    * Holds the vendor's answer after a success. After a failure it may still hold the stored
    * order, but handleResult reads it only for result 1.
    */
   private Order     orderDetail    = null;
	private CloudDataProvider mProvider       		= null;
   final CloudService service;
   
   public VerifyPromoteCodeTask(CloudService parent, Context ctx, Intent i, String cloudOrderId, String orderToken, String promoCode) {
      service = parent;
      intent = i;
      this.cloudOrderId = cloudOrderId;
      this.orderToken = orderToken;
      this.promoCode = promoCode;
	   if (ctx != null) {
		   mProvider = new CloudDataProvider(ctx);
	   }
   }
   
   @Override
   protected Integer doInBackground(Void... params) {
      int errCode = 1;
      Thread.currentThread().setName("VerifyPromoteCodeTask");
	   if (mProvider != null) {
		   try {
			   orderDetail = mProvider.getOrderByCloudId(cloudOrderId,true);
			   service.mCSVender.updateOrder(orderDetail);
			   // The order the vendor returns replaces the loaded one, so the saved row and the
			   // prices sent back both come from the vendor.
			   orderDetail = service.mCSVender.verifyPromoteCode(cloudOrderId, orderToken, promoCode);
			   mProvider.saveOrder(orderDetail);
		   } catch (CodedException e) {
		      errCode = e.getCode();
			   e.printStackTrace();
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
		   Log.e("PrintStudio", "VerifyPromoteCodeTask mProvider = null");
		   // 0 is not 1, so no prices are sent and the caller gets code 0, or 8 when ResultSender
		   // finds no network.
		   errCode = 0;
	   }

      return errCode;
   }
   
   @Override
   protected void onPostExecute(Integer result) {
      handleResult(result);

   }

   protected void handleResult(Integer result) {
      Bundle bundle = new Bundle();
      // On any failure the bundle goes out empty, so the caller receives only the code.
      if (orderDetail != null) {
         if (result == 1) {
            bundle.putFloat("DISPLAY_SHIP_TOTAL", orderDetail.getShippingPrice());
            bundle.putFloat("DISPLAY_TAX_TOTAL", orderDetail.getTax());
            bundle.putFloat("COUPON_DISCOUNT", orderDetail.getDiscountPrice());
            bundle.putFloat("SITE_WIDE_DISCOUNT", orderDetail.getHolidayDiscount());
            ArrayList<String> priceList = service.creatPriceArray(orderDetail);
            bundle.putStringArrayList("PRODUCT_PRICE_LIST", priceList);
	         if (AppConfig.debugLog) {
		         Log.d("PrintStudio", "VerifyPromoteCodeTask discount = " + orderDetail.getDiscountPrice());
	         }
         }
      }
      if (intent != null) {
         Messenger msger = (Messenger) intent.getParcelableExtra("MESSENGER");
		 ResultSender.send(service, msger, 3, result, bundle);
      } else {
         Log.e("PrintStudio", "no intent to call back action = 3");
      }
      intent = null;
      service.checkNextTask();
   }
   
};
