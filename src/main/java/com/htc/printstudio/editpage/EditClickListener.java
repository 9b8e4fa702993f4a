/*
 * Click listener built with an interval for ThrottledClickListener; each onSingleClick it receives
 * goes to the fragment's onNextPressed.
 */
package com.htc.printstudio.editpage;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class EditClickListener extends ThrottledClickListener {
    final PhotoEditFragment editor;

    EditClickListener(PhotoEditFragment fragment,
                      int interval) {
        super(interval);
        this.editor = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        this.editor.onNextPressed();
    }
}
