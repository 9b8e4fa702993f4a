package com.htc.printstudio.mainpage.orderdetail;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * This class used a click listener for back press button in order detail page.
 */
class BackPressedListener extends ThrottledClickListener {

    private final OrderDetailFragment fragment;

    BackPressedListener(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * The back key runs the same exit path as onHidden: finish, or restart the main page.
     */
    @Override
    public void onSingleClick(View view) {
        fragment.onHidden();
    }
}
