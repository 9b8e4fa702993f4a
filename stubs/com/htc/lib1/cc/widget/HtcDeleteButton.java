/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the mark that picks a list row for
 * deletion, a stock CheckBox.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class HtcDeleteButton extends CheckBox {

    public HtcDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
