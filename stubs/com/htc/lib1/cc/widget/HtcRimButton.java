/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the Sense outlined button, a stock Button.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HtcRimButton extends Button {

    public HtcRimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
