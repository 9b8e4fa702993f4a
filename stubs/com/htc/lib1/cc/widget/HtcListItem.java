/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): a list row that lays out its parts side
 * by side, a horizontal LinearLayout. A vertical divider can separate the last part from the rest.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class HtcListItem extends LinearLayout {

    public HtcListItem(Context context) {
        this(context, null);
    }

    public HtcListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(0x33000000);
        divider.setSize(1, 1);
        setDividerDrawable(divider);
    }

    /** Puts the parts at the end of the row, so the last one lines up with the rows' ends. */
    public void setLastComponentAlign(boolean align) {
        setGravity(Gravity.CENTER_VERTICAL | (align ? Gravity.END : Gravity.START));
    }

    public void setVerticalDividerEnabled(boolean enabled) {
        setShowDividers(enabled ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }
}
