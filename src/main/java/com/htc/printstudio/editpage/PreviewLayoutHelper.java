/*
 * Sizes preview images to fit one slot and manages the global layout listener that spaces previews
 * inside the finalize scroll view. The first ImageView passed to computeScale fixes the slot size
 * for every later call, including those from setPreviewBitmaps. attachLayoutListener sets
 * scrollView, which PreviewLayoutListener reads, and detachLayoutListener clears it and the
 * listener, so a later attach builds a new listener.
 */
package com.htc.printstudio.editpage;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.htc.printstudio.R;

class PreviewLayoutHelper {

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Slot size in pixels; a value of 0 in both fields means it has not been captured yet.
     */
    private int mDisplayWidth = 0;

    private int mDisplayHeight = 0;

    ScrollView scrollView;

    protected float computeScale(ImageView imageview, int width, int height) {
        if (mDisplayWidth == 0 && mDisplayHeight == 0) {
            mDisplayWidth = imageview.getLayoutParams().width;
            mDisplayHeight = imageview.getLayoutParams().height;
        }
        // Width fit is tried first, then height fit; for example, a 300x300 slot and a 600x400
        // bitmap give 0.5, since 400 * 0.5 = 200 fits. If neither fits, the scale is 1.
        float scale = (float) mDisplayWidth / width;
        float tempScale = (float) mDisplayHeight / height;
        if (height * scale <= mDisplayHeight) {
            return scale;
        }
        if (width * tempScale <= mDisplayWidth) {
            return tempScale;
        }
        return 1.0F;
    }

    /**
     * Fills PreviewImage1, PreviewImage2 and so on from the array in order; a null bitmap or
     * missing view leaves that slot as it was.
     */
    protected void setPreviewBitmaps (Bitmap[] previewImages, View parentView) {
        if (previewImages != null && parentView != null
            && previewImages.length > 0) {
            int index = 0;
            while (index < previewImages.length) {
                ImageView imageView = (ImageView) parentView
                    .findViewWithTag("PreviewImage" + (index + 1));
                if (imageView != null && previewImages[index] != null) {
                    imageView.setImageBitmap(previewImages[index]);
                    imageView.setVisibility(View.VISIBLE);
                    Bitmap bitmap = previewImages[index];
                    if (bitmap != null) {
                        float scale = computeScale(imageView, bitmap.getWidth(), bitmap.getHeight());
                        int scaledWidth = (int) (scale * bitmap.getWidth());
                        int scaledHeight = (int) (scale * bitmap.getHeight());
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(scaledWidth,
                            scaledHeight));
                    }
                }
                index++;
            }
        }
    }

    protected void attachLayoutListener(View parentView, int previewCount) {
        // This field must be set before the listener's first pass, since the listener divides the
        // scroll view's height.
        scrollView = (ScrollView) parentView.findViewById(R.id.finalize_preview_scrollview);
        if (scrollView != null) {
            ViewTreeObserver observer = scrollView.getViewTreeObserver();
            // The listener is created once and reused until detach, so repeated attaches register
            // the same instance.
            if (layoutListener == null) {
                layoutListener = new PreviewLayoutListener(this, parentView, previewCount);
            }
            observer.addOnGlobalLayoutListener(layoutListener);
        }
    }

    protected void detachLayoutListener() {
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(
                layoutListener);
            // Clearing both fields makes a second detach a no-op.
            scrollView = null;
            layoutListener = null;
        }
    }
}
