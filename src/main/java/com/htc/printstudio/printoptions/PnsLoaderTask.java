/*
 * Runs on a worker thread started by ProductPickerFragment.loadPnsMessages. It reads stored push
 * messages into the fragment's pnsMessages, closes the database, then posts a PnsReadyNotifier
 * through the handler.
 */
package com.htc.printstudio.printoptions;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.util.AppConfig;

class PnsLoaderTask implements Runnable {
   final ProductPickerFragment fragment;
   final Activity activity;
   final Handler handler;
   
   PnsLoaderTask(ProductPickerFragment fragment, Activity activity, Handler handler) {
      this.fragment = fragment;
      this.activity = activity;
      this.handler = handler;
   }
   
   @Override
   public void run() {
      OrderDataStore orderDataStore = new OrderDataStore(activity);
      if (orderDataStore != null) {
         // The field is written from this worker thread and read later through getPnsMessages; a
         // null result is stored as is.
         fragment.pnsMessages = orderDataStore.getPushMessages();
         orderDataStore.closeDatabase();
         if (AppConfig.debugLog && (fragment.pnsMessages != null)) {
            Log.e("PrintStudio", "pns message count: " + fragment.pnsMessages.size());
         }
         handler.post(new PnsReadyNotifier(this));
      }
   }
}
