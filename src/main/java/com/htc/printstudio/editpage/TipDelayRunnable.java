/*
 * Deferred task that picks the scrolling tip by comparing the two scroll views' heights: the
 * horizontal tip when the horizontal view is taller, otherwise the vertical tip, passing 100 in
 * both cases.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.view.View;

class TipDelayRunnable implements Runnable {
    final PhotoEditFragment fragment;
    final Activity activity;
    final View anchor;

    TipDelayRunnable(PhotoEditFragment fragment, Activity activity, View anchor) {
        this.fragment = fragment;
        this.activity = activity;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        if (fragment.horizontalScrollView.getHeight() > fragment.verticalScrollView.getHeight()) {
            fragment.showHorizontalTip(activity, anchor, 100);
        } else {
            fragment.showVerticalTip(activity, anchor, 100);
        }
    }
}
