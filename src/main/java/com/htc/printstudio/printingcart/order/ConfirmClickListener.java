/*
 * A throttled click handler that calls onHidden on the review order fragment.
 */
package com.htc.printstudio.printingcart.order;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class ConfirmClickListener extends ThrottledClickListener {
    final ReviewOrderFragment fragment;

    ConfirmClickListener(ReviewOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        fragment.onHidden();
    }
}
