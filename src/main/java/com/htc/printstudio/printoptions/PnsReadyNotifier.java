/*
 * Runs on the handler's thread after loading and calls getPNSFromDBReady only while the fragment
 * has a non-finishing activity and a callback.
 */
package com.htc.printstudio.printoptions;

import android.app.Activity;

class PnsReadyNotifier implements Runnable {
   final PnsLoaderTask loaderTask;
   
   PnsReadyNotifier(PnsLoaderTask task) {
      loaderTask = task;
   }
   
   @Override
   public void run() {
      Activity activity = loaderTask.fragment.getActivity();
      if ((activity != null) && !activity.isFinishing() && (loaderTask.fragment.callback != null)) {
         loaderTask.fragment.callback.getPNSFromDBReady();
      }
   }
}
