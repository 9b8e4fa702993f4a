/*
 * Deferred task that shows the expandable quick tip for editing a photo inside its block, anchored
 * to the given view at position 0, and skips it when the fragment has no activity or the activity
 * is finishing.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.view.View;

import com.htc.printstudio.R;

class ExpandableQuickTipRunnable implements Runnable {
    final PhotoEditFragment fragment;
    final View anchor;

    ExpandableQuickTipRunnable(PhotoEditFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            fragment.showExpandableQuickTip(activity, anchor, fragment.getString(R.string.tips_selected_to_edit_photo_inside), 0);
        }
    }
}
