/*
 * Action-bar back handler for the delete screen. It pops the top fragment back-stack entry without
 * clearing selections itself, unlike CancelClickListener.
 */
package com.htc.printstudio.printingcart;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class BackKeyListener extends ThrottledClickListener {
    final PrintingCartDeleteFragment fragment;

    BackKeyListener(final PrintingCartDeleteFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
