/*
 * A throttled click handler that empties the given auto-complete input. The fragment reference is
 * stored but not used by the click.
 */
package com.htc.printstudio.printingcart.order;

import android.view.View;

import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.printstudio.listener.ThrottledClickListener;

class ClearTextClickListener extends ThrottledClickListener {
    final HtcAutoCompleteTextView input;
    final ReviewOrderFragment fragment;

    ClearTextClickListener(ReviewOrderFragment fragment, HtcAutoCompleteTextView input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onSingleClick(View view) {
        input.setText("");
    }
}
