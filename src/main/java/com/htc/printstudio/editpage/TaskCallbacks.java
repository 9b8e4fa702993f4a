/*
 * Host-activity contract for load results: ProductLoadTask reports the loaded page data, and
 * PreviewTask reports preview bitmaps, partial ones with isFinal false and the final set with
 * true.
 */
package com.htc.printstudio.editpage;

import android.graphics.Bitmap;

import com.htc.printstudio.datamodel.PersonalizedProductPage;

public interface TaskCallbacks {
	void notifyProductReady(PersonalizedProductPage productData,
			boolean restoredState);

	void notifyPreviewReady(Bitmap[] previews, boolean isFinal);
}
