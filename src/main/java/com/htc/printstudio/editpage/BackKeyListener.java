/*
 * Forwards throttled taps on the action bar back key, registered by FinalizeProjectFragment in
 * onCreateView, to the fragment's onBackPressed, which also pops the back stack.
 */
package com.htc.printstudio.editpage;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class BackKeyListener extends ThrottledClickListener {
    final FinalizeProjectFragment fragment;

    BackKeyListener(FinalizeProjectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        this.fragment.onBackPressed();
    }
}
