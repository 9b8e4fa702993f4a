/*
 * Routes gestures from a GestureDetector to an EditableContainerLinearLayout. A single tap-up is
 * handed to the container's editorHelper and its result returned, while the double-tap callbacks
 * keep the default behavior.
 */
package com.htc.printstudio.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class LinearGestureListener extends GestureDetector.SimpleOnGestureListener {

    final EditableContainerLinearLayout container;

    LinearGestureListener(EditableContainerLinearLayout container) {
        this.container = container;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return container.editorHelper.onTouchEvent(e);
    }
}
