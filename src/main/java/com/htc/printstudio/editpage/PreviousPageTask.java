package com.htc.printstudio.editpage;

import android.app.Activity;

import com.htc.printstudio.R;

/**
 * Runs one step back from pageIndex for the listener's fragment. Nothing happens once the activity
 * is null or finishing.
 */
class PreviousPageTask implements Runnable {
    final TemplateClickListener owner;
    final int pageIndex;

    PreviousPageTask(TemplateClickListener listener, int index) {
        this.owner = listener;
        this.pageIndex = index;
    }

    @Override
    public void run() {
        Activity activity = this.owner.owner.getActivity();
        if ((activity == null) ||
                (activity.isFinishing())) {
            return;
        }
        // If isLastPage holds for the current index, the end button gets the next-arrow icon
        // before the move to pageIndex - 1.
        if ((this.owner.owner.isLastPage(this.pageIndex)) &&
                (this.owner.owner.actionBarListener != null)) {
            this.owner.owner.actionBarListener.changeIconInActionBarItemTextWithButtonViewInEndView(R.drawable.icon_btn_next_arrow_dark);
        }
        this.owner.owner.switchPage(null, this.pageIndex - 1);
    }
}
