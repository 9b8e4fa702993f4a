/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the Sense switch, a stock Switch.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class HtcSwitch extends Switch {

    public HtcSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
