package com.htc.printstudio.editpage;

import android.app.Activity;

import com.htc.printstudio.R;

/**
 * Moves to pageIndex + 1 first. If access$8800 then holds for the new index, the end button shows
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
        PhotoEditFragment.access$6600(this.editor, null, this.pageIndex + 1);
        if ((PhotoEditFragment.access$8800(this.editor, this.pageIndex + 1)) &&
                (this.editor.actionBar != null)) {
            this.editor.actionBar.changeIconInActionBarItemTextWithButtonViewInEndView(R.drawable.icon_btn_done_dark);
        }
    }
}
