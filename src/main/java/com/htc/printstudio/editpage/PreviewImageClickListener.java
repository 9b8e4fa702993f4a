/*
 * Opens photo editing when a preview image is clicked, by forwarding the throttled click to
 * PreviewFragment.onNextPressed.
 */
package com.htc.printstudio.editpage;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class PreviewImageClickListener extends ThrottledClickListener {

    final PreviewFragment fragment;

    PreviewImageClickListener(PreviewFragment previewFragment) {
        fragment = previewFragment;
    }

    @Override
    public void onSingleClick(View v) {
        fragment.onNextPressed();
    }
}
