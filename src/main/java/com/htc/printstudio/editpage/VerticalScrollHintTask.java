/*
 * Delayed task posted by VerticalScrollTouchListener after a touch-up. It shows the vertical tip
 * at the fragment's tipAnchor, passing 0, unless the fragment is detached or its activity is
 * finishing.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;

class VerticalScrollHintTask implements Runnable {
    final VerticalScrollTouchListener touchListener;

    VerticalScrollHintTask(VerticalScrollTouchListener parent) {
        this.touchListener = parent;
    }

    @Override
    public void run() {
        Activity activity = touchListener.photoFragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        touchListener.photoFragment.showVerticalTip(activity, touchListener.photoFragment.tipAnchor, 0);
    }
}
