/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the Sense check box, a stock CheckBox.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class HtcCheckBox extends CheckBox {

    public HtcCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
