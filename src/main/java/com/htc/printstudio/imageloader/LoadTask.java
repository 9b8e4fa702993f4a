/*
 * Decodes one BitmapRequest on a background thread and hands the result to the view it was created
 * for, on the UI thread. The view is held weakly, and a result is shown only if the view's
 * drawable still points to this task, so a view rebound to another load never receives this
 * result. Non-null bitmaps go into the loader's cache under imageKey. The task removes itself from
 * the loader's tracked list when it finishes or is canceled.
 */
package com.htc.printstudio.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.htc.lib1.cc.widget.HtcListItemTileImage;
import com.htc.printstudio.bitmap.PreviewImage;
import com.htc.printstudio.datamodel.ImageItem;
import com.htc.printstudio.util.CacheEntry;

import java.lang.ref.WeakReference;

class LoadTask extends AsyncTask<BitmapRequest, Integer, Bitmap> {

	/**
	 * Set from the request's path only when background work begins; until then it is null, which
	 * needsReload treats as a different path.
	 */
	String imageKey;
	final ImageLoader loader;
	/**
	 * Held weakly so that a pending load does not keep a discarded view alive.
	 */
	private final WeakReference<View> viewRef;
	private ImageCallback callback;
	private ImageItem source;
	
	public LoadTask(ImageLoader imageloader, View view, ImageCallback imgCB) {
		loader = imageloader;
		viewRef = new WeakReference<View>(view);
        callback = imgCB;
	}

	protected Bitmap loadBitmap(BitmapRequest... params) {
		Context context = null;
		// Renames the worker thread, which AsyncTask reuses for later tasks.
		Thread.currentThread().setName("BitmapDecoderTask");
		try {
			// cancel(true) interrupts the sleep; the exception is swallowed and loading continues,
			// but delivery is then skipped.
			Thread.sleep(loader.delayMillis);
		} catch (Exception e) {
		}
		if(viewRef != null){
			View view = viewRef.get();
			if(view != null){
				// context stays null when the view has already been collected, and the source then
				// receives null.
				context = view.getContext();
			}
		}
		
		imageKey = params[0].getPath();
		source = params[0].getSource();
		if(source != null){
			// When a source is present it produces the bitmap itself; the path still serves as the
			// cache key and comparison key.
			return source.loadBitmap(context);
		}else{
			return loader.decodeSampled(params[0].getPath(), params[0].getWidth(), params[0].getHeight(), params[0].getOptions());
		}
	}
	
	@Override
	protected Bitmap doInBackground(BitmapRequest... params) {
		return loadBitmap(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap bmp) {
		deliverBitmap(bmp);
	}
	
	@Override
	protected void onCancelled() {
        if(loader.tasks != null){
        	loader.tasks.remove(this);
        }
	    super.onCancelled();
	}

	protected void deliverBitmap(Bitmap bitmap) {
		View view;
		// A canceled task neither caches nor delivers; onCancelled removes it from the tracked
		// list instead.
		if (!isCancelled()) {
			if ((bitmap != null) && (loader.cache != null)) {
				synchronized (loader.cache) {
					// Bitmaps are cached even when the view has moved on, so a later load of the
					// same path hits the cache.
					loader.cache.put(imageKey, new CacheEntry(2, new PreviewImage(-1, bitmap)));
				}
			}
			if (viewRef != null) {
				view = viewRef.get();
				// The result is delivered only if the view still shows this task's placeholder, so
				// a view bound to a newer load keeps its content.
				if (this == ImageLoader.getLoadTask(view) && view != null) {
					if (callback != null) {
						callback.onImageLoaded(view, source, bitmap);
					} else if (view instanceof ImageView) {
				        final ImageView imageView = (ImageView) view;
				        if (bitmap != null) {
				        	imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(), bitmap));
				        } else {
				        	// A null result clears the ImageView rather than leaving the empty
				        	// placeholder in place.
				        	imageView.setImageDrawable(null);
				        }
				    } else if (view instanceof HtcListItemTileImage) {
				        final HtcListItemTileImage thm = (HtcListItemTileImage) view;
				        if (bitmap != null) {
						    thm.setTileImageBitmap(bitmap);
				        }else {
				        	thm.setTileImageBitmap(null);
				        }
					}
				}
			}
			if(loader.tasks != null){
				loader.tasks.remove(this);
			}
		}
	}
}
