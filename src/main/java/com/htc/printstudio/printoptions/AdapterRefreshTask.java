/*
 * Posted to the main looper by BitmapLoaderTask, it redraws the palette grid only while the
 * fragment is visible.
 */
package com.htc.printstudio.printoptions;

class AdapterRefreshTask implements Runnable {
   final BitmapLoaderTask task;
   AdapterRefreshTask(BitmapLoaderTask t) {
      task = t;
   }
   
   @Override
   public void run() {
      if (task.adapter.stateChecker != null && task.adapter.stateChecker.isVisible()) {
         task.adapter.notifyDataSetChanged();
      }
   }
}
