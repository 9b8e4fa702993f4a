/*
 * Receives a loaded bitmap with its view and source, in place of the loader setting the view
 * itself.
 */
package com.htc.printstudio.imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.htc.printstudio.datamodel.ImageItem;

public interface ImageCallback {
	void onImageLoaded(View v, ImageItem item, Bitmap bmp);	
}
