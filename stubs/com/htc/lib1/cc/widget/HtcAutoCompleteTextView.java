/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the Sense auto-complete field, a stock
 * AutoCompleteTextView.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

public class HtcAutoCompleteTextView extends AutoCompleteTextView {

    public HtcAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the suggestion list is at least as wide as the field; otherwise it fits its items. */
    public void enableDropDownMinWidth(boolean enabled) {
        setDropDownWidth(enabled ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
