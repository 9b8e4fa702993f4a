/*
 * Delayed task posted after a touch-up. Unless the fragment is detached or finishing, it calls
 * adjustScroll with false and the layoutChanged value at run time, then clears the flag.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;

class VerticalScrollResetTask implements Runnable {
    final VerticalScrollTouchListener touchListener;
    VerticalScrollResetTask(VerticalScrollTouchListener parent) {
        this.touchListener = parent;
    }

    @Override
    public void run() {
        Activity activity = touchListener.photoFragment.getActivity();
        if(activity == null || activity.isFinishing()) {
            return;
        }
        touchListener.photoFragment.adjustScroll(false, touchListener.photoFragment.layoutChanged);
        touchListener.photoFragment.layoutChanged = false;
    }
}
