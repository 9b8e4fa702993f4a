package com.htc.printstudio.editpage;

import android.app.Activity;

import com.htc.printstudio.R;

/**
 * Moves to pageIndex + 1 first. If isLastPage then holds for the new index, the end button shows
 * the done icon.
 */
class NextPageTask implements Runnable {
    final PhotoEditFragment editor;
    final int pageIndex;

    NextPageTask(PhotoEditFragment fragment, int index) {
        this.editor = fragment;
        this.pageIndex = index;
    }

    @Override
    public void run() {
        Activity activity = this.editor.getActivity();
        if ((activity == null) ||
                (activity.isFinishing())) {
            return;
        }
        this.editor.switchPage(null, this.pageIndex + 1);
        if ((this.editor.isLastPage(this.pageIndex + 1)) &&
                (this.editor.actionBarListener != null)) {
            this.editor.actionBarListener.changeIconInActionBarItemTextWithButtonViewInEndView(R.drawable.icon_btn_done_dark);
        }
    }
}
