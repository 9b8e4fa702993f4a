/*
 * Writes a bitmap as a PNG under a Debug folder in the app's external cache, named by the current
 * millisecond time, and logs the path. A failed save prints the stack trace, and the path is
 * logged anyway.
 */
package com.htc.printstudio.bitmap;

import android.graphics.Bitmap;
import android.util.Log;

import com.htc.printstudio.util.FileUtil;

class BitmapSaver implements Runnable {
    final PreviewGenerator loader;
    final Bitmap bitmap;
    BitmapSaver(PreviewGenerator loader, Bitmap bm) {
        this.loader = loader;
        this.bitmap = bm;
    }

    @Override
    public void run() {
        String path = loader.context.getExternalCacheDir() + "/Debug/" + System.currentTimeMillis() + ".png";
        try {
            FileUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("PrintStudio", "Saved image path:-->" + path);
    }

}
