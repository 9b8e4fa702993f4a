package com.htc.printstudio.editpage;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * Routes the action bar cart button to onNextPressed, which starts the add-to-cart work.
 */
class AddToCartListener extends ThrottledClickListener {
    final FinalizeProjectFragment fragment;

    AddToCartListener(FinalizeProjectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        this.fragment.onNextPressed();
    }
}
