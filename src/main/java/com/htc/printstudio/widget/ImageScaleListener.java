/*
 * Applies pinch gestures to an EditableImageView. Each scale step multiplies its scale by the
 * detector's factor, clamps the result to 0.01–5.0, sets activePointerId to -1 and redraws. For
 * example, scale 4.0 with factor 1.5 ends at 5.0.
 */
package com.htc.printstudio.widget;

import android.view.ScaleGestureDetector;

class ImageScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final EditableImageView view;

    ImageScaleListener(EditableImageView imageView) {
        this.view = imageView;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        view.activePointerId = -1;
        view.scale *= detector.getScaleFactor();
        view.scale = Math.max(0.01f, Math.min(view.scale, 5.0f));
        view.invalidate();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
