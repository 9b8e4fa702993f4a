/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the button bar at the bottom of a screen,
 * or at its right side in landscape (display mode 0, automatic).
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HtcFooter extends LinearLayout {

    public HtcFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Display mode 0: at the bottom in portrait, at the right side in landscape. */
    public int getDisplayMode() {
        return 0;
    }

    /** Sense stacks the buttons last-first in landscape; the stand-in keeps their order. */
    public void ReverseLandScapeSequence(boolean reverse) {
    }
}
