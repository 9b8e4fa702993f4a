/*
 * Delayed step posted by PageLayoutListener that applies the saved scroll position once and then
 * clears the pending flag, so a repeated post restores nothing.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;

class ScrollRestoreRunnable implements Runnable {
    final PageLayoutListener listener;

    ScrollRestoreRunnable(PageLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Activity activity = this.listener.fragment.getActivity();
        // Skipped while the fragment is not resumed, and the pending flag then stays set.
        if(activity == null || activity.isFinishing() || listener.fragment.isResumed() == false)
            return;
        if (this.listener.fragment.pendingScrollRestore) {
            this.listener.fragment.restoreScroll(this.listener.fragment.savedScrollPosition);
            this.listener.fragment.pendingScrollRestore = false;
        }
    }
}
