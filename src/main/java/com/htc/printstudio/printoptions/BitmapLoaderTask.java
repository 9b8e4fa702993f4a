/*
 * Decodes each palette's texture resource on a background thread and stores the bitmap and color
 * in the adapter's parallel lists at that palette's index. When the pass finishes, it posts an
 * AdapterRefreshTask to the main looper. The whole pass holds PrintOptionsFragment.templateLock,
 * so a newer loader started by ColorPaletteAdapter waits until an older one leaves the block. It
 * returns early, without posting a refresh, once the thread is interrupted or the fragment is
 * detached.
 */
package com.htc.printstudio.printoptions;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

class BitmapLoaderTask implements Runnable {
   final ColorPaletteAdapter adapter;
   
   BitmapLoaderTask(ColorPaletteAdapter a) {
      adapter = a;
   }
   
   @Override
   @SuppressLint("NewApi")
   public void run() {
      synchronized (PrintOptionsFragment.templateLock) {
         for (int i = 0; i < adapter.palettes.length; i++) {
            if (Thread.currentThread().isInterrupted()) {
               return;
            }
            if ((adapter.stateChecker != null) && (adapter.stateChecker.isDetached())) {
               return;
            }
            
            // load bitmap
            Bitmap map;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves each dimension, e.g. a 200x200 resource decodes to
            // 100x100. RGB_565 uses 2 bytes per pixel.
            options.inSampleSize = 2;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inMutable = true;
            
            // Slots left by an earlier palette set are overwritten in place, and indices beyond
            // the current list size are appended. After a full pass, both lists therefore hold at
            // least palettes.length entries.
            if (i < adapter.textureBitmaps.size()) {
               // Decodes into a new bitmap, because this slot's bitmap may still be on screen.
               map = BitmapFactory.decodeResource(adapter.context.getResources(), adapter.palettes[i].getColorIndex(), options);
               
               Integer color = adapter.palettes[i].getColor(adapter.context.getResources());
               adapter.textureBitmaps.set(i, map);
               adapter.colors.set(i, color);
            } else {
               map = BitmapFactory.decodeResource(adapter.context.getResources(), adapter.palettes[i].getColorIndex(), options);
               adapter.textureBitmaps.add(map);
               Integer color = adapter.palettes[i].getColor(adapter.context.getResources());
               adapter.colors.add(color);
            }
            
            if (Thread.currentThread().isInterrupted()) {
               return;
            }
            if ((adapter.stateChecker != null) && (adapter.stateChecker.isDetached())) {
               return;
            }
         }
      }
      
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new AdapterRefreshTask(this));
   }
}
