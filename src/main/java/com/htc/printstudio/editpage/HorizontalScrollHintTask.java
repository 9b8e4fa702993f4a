/*
 * Delayed task posted by HorizontalScrollTouchListener after a touch-up. It shows the horizontal
 * tip at the fragment's tipAnchor, passing 0, unless the fragment is detached or its activity is
 * finishing.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;

class HorizontalScrollHintTask implements Runnable {
    final HorizontalScrollTouchListener touchListener;

    HorizontalScrollHintTask(HorizontalScrollTouchListener parent) {
        this.touchListener = parent;
    }

    @Override
    public void run() {
        Activity activity = touchListener.photoFragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        touchListener.photoFragment.showHorizontalTip(activity, touchListener.photoFragment.tipAnchor, 0);
    }
}
