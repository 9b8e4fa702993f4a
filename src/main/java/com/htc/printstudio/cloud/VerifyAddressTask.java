/*
 * Checks a shipping address with the cloud vendor on a background thread. It reports the result to
 * the caller's Messenger as request 9, with the request code echoed in the bundle, and then lets
 * the service start its next task.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;

import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.util.CodedException;

class VerifyAddressTask extends AsyncTask<Void, Void, Integer> {
   private Intent      		intent 			= null;
   private ShippingInfo 	shippingInfo 	= null;
   private String 		 	requestCode 	= "";
   final CloudService service;
   public VerifyAddressTask(CloudService parent, Context ctx, Intent i, ShippingInfo shipInfo, String code) {
      service = parent;
      intent = i;
      shippingInfo = shipInfo;
      requestCode = code;
   }
   
   @Override
   protected Integer doInBackground(Void... params) {
      Thread.currentThread().setName("VerifyAddressTask");
      // Starts at 1, the success code, and is replaced only by a caught vendor error code or by
      // 705 on a SecurityException.
      int errorNo = 1;
      
      try {
         service.mCSVender.verifyAddress(shippingInfo);
      } catch (CodedException e) {
         errorNo = e.getCode();
         e.printStackTrace();
      } catch (SecurityException e) {
		  errorNo = 705;
         e.printStackTrace();
      }
      return errorNo;
   }
   
   @Override
   protected void onPostExecute(Integer result) {
      handleResult(result);

   }

   protected void handleResult(Integer result) {
      Bundle bundle = new Bundle();
      bundle.putString("REQUEST_CODE", requestCode);
      
      if (intent != null) {
         Messenger msger = (Messenger) intent.getParcelableExtra("MESSENGER");
		 ResultSender.send(service, msger, 9, result, bundle);
      } else {
         Log.e("PrintStudio", "no intent to call back action = 9");
      }
      // With the intent cleared, a second handleResult call logs instead of replying again.
      intent = null;
      service.checkNextTask();
   }
   
};
