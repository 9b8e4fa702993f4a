/*
 * Builds page previews in the background and reports them to the fragment's callbacks.
 * PreviewTaskListener fills previewBitmaps and publishes partial arrays through postProgress,
 * which reach notifyPreviewReady with isFinal false. The background thread waits until done is
 * set, then returns the array, which onPostExecute reports with isFinal true.
 */
package com.htc.printstudio.editpage;

import android.os.AsyncTask;

import com.htc.printstudio.bitmap.PreviewImage;
import com.htc.printstudio.datamodel.PersonalizedProductPage;

class PreviewTask extends
		AsyncTask<PersonalizedProductPage, PreviewImage[], PreviewImage[]> {
	/**
	 * Volatile so that writes made through the listener are seen by the waiting loop in
	 * generatePreview.
	 */
	volatile boolean done = false;
	volatile PreviewImage[] previewBitmaps;

	PreviewTask(EditPageDataFragment owner) {
		this.owner = owner;
	}

	protected PreviewImage[] generatePreview(PersonalizedProductPage... params) {
		PersonalizedProductPage productData = params[0];
		PreviewImage[] result = null;

		if (productData != null) {
			Thread.currentThread().setName("ProductPreviewProducer");
			PreviewTaskListener mListener = new PreviewTaskListener(this);
			final boolean isPreviewHighResolution = true;
			productData.loadPreview(mListener, isPreviewHighResolution);

			// Ends when the listener sets done, the task is cancelled (null result), or every slot
			// is filled. For a length-3 array [a, b, null] the scan stops at index 2 and the loop
			// continues; once all three are set, reaching the last index sets done. An empty array
			// never sets done here.
			while(!done) {
				if (isCancelled())
					return null;
				if (previewBitmaps != null) {
					for (int i = 0; i < previewBitmaps.length
					&& previewBitmaps[i] != null; i++) {
						if (i == previewBitmaps.length - 1) {
							done = true;
						}
					}
				}
			}
			result = previewBitmaps;
		}
		return result;
	}

	@Override
	protected PreviewImage[] doInBackground(PersonalizedProductPage... params) {
		return generatePreview(params);
	}

	// lets the listener publish progress from outside the task class
	void postProgress(PreviewImage[] items) {
		publishProgress(items);
	}

	protected void reportPreviewProgress(PreviewImage[]... items) {
		if (!isCancelled()) {
			// Partial arrays are delivered with isFinal false; the final result is delivered
			// with true.
			if (items != null && items[0] != null && owner.callbacks != null) {
				owner.callbacks.notifyPreviewReady(
						PreviewImage.toBitmaps(items[0]), false);
			}
		}
	}

	@Override
	protected void onProgressUpdate(PreviewImage[]... items) {
		reportPreviewProgress(items);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		done = true;
	}

	protected void onAllReady(PreviewImage[] items) {
		if (!isCancelled()) {
			if (items != null) {
				if (owner.callbacks != null) {
					owner.callbacks.notifyPreviewReady(
							PreviewImage.toBitmaps(items), true);
				}
				previewBitmaps = null;
			}
		}
	}

	@Override
	protected void onPostExecute(PreviewImage[] items) {
		onAllReady(items);
	}

	final EditPageDataFragment owner;
}
