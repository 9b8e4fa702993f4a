/*
 * On a time-format broadcast, redraws the print options list; it does nothing before the adapter
 * exists.
 */
package com.htc.printstudio.printoptions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeFormatReceiver extends BroadcastReceiver {
   final PrintOptionsFragment fragment;
   
   TimeFormatReceiver(PrintOptionsFragment f) {
      fragment = f;
   }
   
   @Override
   public void onReceive(Context context, Intent intent) {
      if (fragment.adapter != null) {
         fragment.adapter.notifyDataSetChanged();
      }
   }
}
