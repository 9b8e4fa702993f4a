/*
 * Loads bitmaps into ImageView and HtcListItemTileImage views. When cacheMode is positive it
 * serves them from the shared ImageCache; otherwise it decodes them on a LoadTask. A TaskDrawable
 * placeholder ties each view to its pending load, which lets needsReload and
 * LoadTask.deliverBitmap tell whether the view still wants that task's result. Up to 20 tasks are
 * tracked so that reset can cancel them, and each load pushes back a delayed trim of the cache.
 */
package com.htc.printstudio.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.htc.lib1.cc.widget.HtcListItemTileImage;
import com.htc.printstudio.bitmap.PreviewImage;
import com.htc.printstudio.util.CacheEntry;
import com.htc.printstudio.util.ImageCache;
import com.htc.printstudio.util.ImageUtils;

import java.util.ArrayList;

public class ImageLoader {

	/**
	 * Nonzero enables cache lookups in getCachedBitmap and bounds-first sampled decoding in
	 * decodeSampled.
	 */
	public int cacheMode = 0;
    private final int maxTrackedTasks = 20;

    /**
     * Each LoadTask reads this and sleeps that long before decoding, so setDelayMillis affects
     * tasks that have not yet reached the sleep.
     */
    long delayMillis = 0;
	ImageCache cache = null;
	/**
	 * Package-visible so LoadTask can remove itself when it finishes or is canceled.
	 */
	final ArrayList<LoadTask> tasks;
	/**
	 * A plain Handler binds to the constructing thread's Looper, so the loader must be created on
	 * a thread that has one.
	 */
	private final Handler handler = new Handler();
	private final Runnable cleanupTask = new CleanupTask(this);
	
	public ImageLoader() {
		this(0, 0);
	}
	
    public ImageLoader(int cacheMode) {
        this(cacheMode, 0);
    }
	
	public ImageLoader(int cacheMode, long delayMillis) {
		// Any value below 1 becomes 0 with no cache; only a positive value fetches the ImageCache
		// instance.
		if (cacheMode > 0) {
			this.cacheMode = cacheMode;
	        cache = ImageCache.getInstance();
		} else {
			this.cacheMode = 0;
			cache = null;
		}
	    this.delayMillis = delayMillis;
		tasks = new ArrayList<LoadTask>(maxTrackedTasks);
	}

	public void setDelayMillis(long delayMillis) {
	    this.delayMillis = delayMillis;
	}
	
	public void load(Resources res, BitmapRequest request, View view, ImageCallback imgCallback) {
		Bitmap value;

		// A null request is ignored and does not postpone the cleanup.
		if (request == null) {
			return;
		}

		// Each load pushes the cache trim 90 seconds further out, so the trim runs only after
		// loading goes quiet.
		scheduleCleanup();

		// With caching off this is always null, so every load goes through loadAsync.
		value = getCachedBitmap(request.getPath());
		if (value == null) {
			loadAsync(res, request, view, imgCallback);
		} else {
			// Cancels any other task still attached to the view.
			needsReload(request.getPath(), view);
			// A cache hit is delivered synchronously: the callback takes precedence, otherwise the
			// bitmap is set on a supported view, and other view types get nothing.
			if (imgCallback != null) {
				imgCallback.onImageLoaded(view, request.getSource(), value);
			} else {
				if (view instanceof ImageView) {
					ImageView imageView = (ImageView) view;
					imageView.setImageBitmap(value);
				} else if (view instanceof HtcListItemTileImage) {
					final HtcListItemTileImage thm = (HtcListItemTileImage) view;
					thm.setTileImageBitmap(value);
				}
			}
		}
	}

	private void loadAsync(Resources res, BitmapRequest request, View view, ImageCallback imgCallback) {
		LoadTask task;
		// A null or empty path clears the view's image and starts no task.
		if (TextUtils.isEmpty(request.getPath())) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(null);
			} else if (view instanceof HtcListItemTileImage) {
				final HtcListItemTileImage thm = (HtcListItemTileImage) view;
				thm.setTileImageDrawable(null);	
			}
		} else if (needsReload(request.getPath(), view)) {
			task = new LoadTask(this, view, imgCallback); 
	        if(tasks != null){
        		// At 20 tracked tasks, the oldest entry is dropped from the list without being
        		// canceled, so reset can no longer reach it; for example, the 21st task removes
        		// the 1st.
        		if(tasks.size() < this.maxTrackedTasks){
        			tasks.add(task);
        		}else{
        			tasks.remove(0);
        			tasks.add(task);
        		}
	        }
			// The placeholder holds a weak reference to the task, and getLoadTask uses it later to
			// find which task the view is waiting on.
			TaskDrawable drawable = new TaskDrawable(res, task);
			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				imageView.setImageDrawable(drawable);
			} else if (view instanceof HtcListItemTileImage) {
				final HtcListItemTileImage thm = (HtcListItemTileImage) view;
				thm.setTileImageDrawable(drawable);
			}
			// The task starts only after the placeholder is set, so a later bind of the same view
			// can find and cancel it.
			task.execute(new BitmapRequest[] { request });
		}
	}

	public void reset()
	{
		// Trims cached previews first, then cancels every tracked task and empties the list.
		trimCache();
		cancelTasks();
	}

	final void trimCache() {
		if (cache != null) {
			// Only entries of kind 2 are evicted; both places that put bitmaps into the cache,
			// here and in LoadTask, use that kind.
			cache.evictKind(2);
		}
	}

	private void cancelTasks() {
		if(tasks != null){
			for(int i=0; i < tasks.size(); i++){
				LoadTask task = tasks.get(i);
				// cancel(true) interrupts a running task, which ends its delay sleep early, and
				// LoadTask then skips delivery because isCancelled is true.
				if(task != null) task.cancel(true);
			}
			tasks.clear();
		}
	}

	private void scheduleCleanup() {
		if (cacheMode != 0) {
			// Removing first keeps a single pending trim; for example, loads at 0 s and 60 s give
			// one trim at 150 s.
			handler.removeCallbacks(cleanupTask);
			handler.postDelayed(cleanupTask, 90000);
		}
	}

	/**
	 * Cancels the view's task and returns true when that task is for another path or has no key
	 * yet. It returns false only when the task already loads the same path, and true when the view
	 * has no task at all.
	 */
	private static boolean needsReload(String path, View view) {
		boolean result = true;
		LoadTask task = getLoadTask(view);
		if (task != null) {
			String imageKey = task.imageKey;
			if (TextUtils.isEmpty(imageKey) || !imageKey.equals(path)) {
				task.cancel(true);
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Only a TaskDrawable on the view yields a task, and its weak reference may already have been
	 * cleared, giving null.
	 */
	static LoadTask getLoadTask(View view) {
		Drawable drawable = null;
		if (view != null) {
			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				drawable = imageView.getDrawable();
			} else if (view instanceof HtcListItemTileImage) {
				HtcListItemTileImage thm = (HtcListItemTileImage) view;
				drawable = thm.getTileImageDrawable();
			}
			if (drawable != null && drawable instanceof TaskDrawable) {
				return ((TaskDrawable) drawable).getTask();
			}
		}
		return null;
	}

	private Bitmap getCachedBitmap(String path) {
		Bitmap result = null;
		if (cacheMode != 0) {
			// Lookup and reinsertion happen under the cache lock, so a put from
			// LoadTask.deliverBitmap cannot interleave with them.
			synchronized (cache) {
				CacheEntry cacheEntry = cache.get(path);
				if (cacheEntry != null) {
					// Entries are cast to PreviewImage, so a value of any other type throws
					// ClassCastException here.
					PreviewImage previewImage = (PreviewImage) cacheEntry.getValue();
					if (previewImage != null) {
						result = previewImage.getBitmap();
						if (result != null) {
							// Move to the last.
							cache.remove(path);
							cache.put(path, new CacheEntry(2, new PreviewImage(-1, result)));
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * With caching on, reads only the bounds first and then takes inSampleSize from
	 * ImageUtils.getSampleSize for the requested size; otherwise it decodes at full size. Returns
	 * null for an empty path, a failed decode or running out of memory. The passed options are
	 * modified in place.
	 */
	protected Bitmap decodeSampled(String srcPath, int reqWidth, int reqHeight, BitmapFactory.Options options) {
		Bitmap newBmp = null;

		if (TextUtils.isEmpty(srcPath)) {
			return null;
		}
		
		// Decode with inSampleSize
		if(cacheMode > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);

			// Calculate inSampleSize
			options.inSampleSize = ImageUtils.getSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
		} else {
			options.inSampleSize = 1;
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// RGB_565 stores two bytes per pixel; for example, a 1000x1000 decode needs 2,000,000
		// bytes instead of 4,000,000 with ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inMutable = true;

    	try {
			newBmp = BitmapFactory.decodeFile(srcPath, options);
			if (newBmp == null) {
				// If decoding with the options yields null, the file is decoded again with default
				// options, so neither the sample size nor RGB_565 applies to that result.
				newBmp = BitmapFactory.decodeFile(srcPath);
			}
			if (cacheMode == 0) {
				// Without the cache, the next decode with these same options allocates its own
				// bitmap, as the decoded one may already be shown by a view.
				options.inBitmap = null;
			}
		} catch (OutOfMemoryError e) {
			// Out of memory is caught and logged, and the method returns null, which LoadTask
			// passes on to the view or callback.
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("PrintStudio", "decodeSampledBitmapFromPath decodeByteArray fail, path = " + srcPath);
			e.printStackTrace();
		}	
    	
		return newBmp;
	}

}
