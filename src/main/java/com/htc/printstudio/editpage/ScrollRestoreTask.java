package com.htc.printstudio.editpage;

import android.app.Activity;

/**
 * Applies saved scroll offsets once, then clears them.
 */
class ScrollRestoreTask implements Runnable {
    final PhotoEditFragment editor;

    ScrollRestoreTask(PhotoEditFragment fragment) {
        this.editor = fragment;
    }

    @Override
    public void run() {
        Activity activity = this.editor.getActivity();
        if ((activity == null) ||
                (activity.isFinishing())) {
            return;
        }

        // The vertical view is scrolled when both saved coordinates are non-negative. The horizontal
        // view is scrolled only when both are positive; a saved 0 on either axis leaves it where it is.
        if ((this.editor.savedVerticalScrollX >= 0) && (this.editor.savedVerticalScrollY >= 0)) {
            this.editor.verticalScrollView.scrollTo(this.editor.savedVerticalScrollX, this.editor.savedVerticalScrollY);
        }
        if ((this.editor.savedHorizontalScrollX > 0) && (this.editor.savedHorizontalScrollY > 0)) {
            this.editor.horizontalScrollView.scrollTo(this.editor.savedHorizontalScrollX, this.editor.savedHorizontalScrollY);
        }
        // -1 marks "nothing saved", so a later run without new values scrolls nothing.
        this.editor.savedVerticalScrollY = -1;
        this.editor.savedVerticalScrollX = -1;
        this.editor.savedHorizontalScrollY = -1;
        this.editor.savedHorizontalScrollX = -1;
    }
}
