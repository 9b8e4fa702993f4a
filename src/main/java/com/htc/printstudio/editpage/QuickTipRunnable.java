/*
 * Deferred task that shows the photo-edit tip while the fragment's activity is present and not
 * finishing: a plain quick tip when plainTip is set, otherwise the expandable tip at the given
 * position, both with the same message and anchor.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.view.View;

import com.htc.printstudio.R;

class QuickTipRunnable implements Runnable {
    final PhotoEditFragment fragment;
    final boolean plainTip;
    final View anchor;
    final int position;

    QuickTipRunnable(PhotoEditFragment fragment, boolean plainTip, View anchor, int position) {
        this.fragment = fragment;
        this.plainTip = plainTip;
        this.anchor = anchor;
        this.position = position;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (plainTip) {
                fragment.showQuickTip(activity, anchor, fragment.getString(R.string.tips_selected_to_edit_photo_inside));
                // Returning here keeps the plain tip from also showing the expandable one.
                return;
            }
            fragment.showExpandableQuickTip(activity, anchor, fragment.getString(R.string.tips_selected_to_edit_photo_inside), position);
        }
    }
}
