/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the text a list shows when it is empty, a
 * centred TextView.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class HtcEmptyView extends TextView {

    public HtcEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
