/*
 * Forwards a throttled click on the action bar edit button to PreviewFragment.onNextPressed, which
 * swaps in the photo editing fragment.
 */
package com.htc.printstudio.editpage;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class EditButtonListener extends ThrottledClickListener {

    final PreviewFragment fragment;

    EditButtonListener(PreviewFragment previewFragment) {
        fragment = previewFragment;
    }

    @Override
    public void onSingleClick(View v) {
        this.fragment.onNextPressed();
    }
}
