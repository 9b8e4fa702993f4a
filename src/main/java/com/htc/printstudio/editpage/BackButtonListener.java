/*
 * Forwards a throttled click to PreviewFragment.onBackPressed, which cancels preview work, clears
 * project data and finishes the activity.
 */
package com.htc.printstudio.editpage;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class BackButtonListener extends ThrottledClickListener {


    final PreviewFragment fragment;

    BackButtonListener(PreviewFragment previewFragment) {
        fragment = previewFragment;
    }

    @Override
    public void onSingleClick(View v) {
        this.fragment.onBackPressed();
    }
}
