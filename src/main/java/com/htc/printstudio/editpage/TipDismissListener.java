package com.htc.printstudio.editpage;

import android.app.Activity;

import com.htc.lib1.cc.widget.PopupBubbleWindow;

class TipDismissListener implements PopupBubbleWindow.OnUserDismissListener {
    final PhotoEditFragment fragment;

    TipDismissListener(PhotoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // When the user dismisses the bubble, quick tips are turned off, but only while the
        // fragment still has an activity.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            fragment.resetQuickTipPreference(activity);
        }
    }
}
