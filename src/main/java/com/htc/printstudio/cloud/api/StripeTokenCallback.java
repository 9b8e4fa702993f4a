/*
 * Forwards the result of a Stripe token request to a CloudCallback: success passes code 1 with the
 * token, failure passes code 34 with a null result. Both outcomes are logged.
 */
package com.htc.printstudio.cloud.api;

import android.util.Log;

import com.htc.printstudio.cloud.CloudCallback;
import com.htc.printstudio.util.AppConfig;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

class StripeTokenCallback extends TokenCallback {
   final CloudOrderService cloudService;
   final CloudCallback callback;
   
   StripeTokenCallback(CloudOrderService service, CloudCallback cb) {
      cloudService = service;
      callback = cb;
   }
   
   @Override
   public void onSuccess(Token token) {
      Log.i("PrintStudio", "success get Strip token");
      if (callback != null) {
         callback.onResult(1, token);//send token to the requester
      }
   }
   
   @Override
   public void onError(Exception error) {
      Log.w("PrintStudio", "fail get Strip token");
      if (callback != null) {
         callback.onResult(34, null);//send error to the requester
      } 

      // The stack trace is printed in debug builds even when no callback is registered.
      if (AppConfig.debugLog) {
         error.printStackTrace();
      }
   }
}
