/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the root that lays its content under the
 * translucent status and action bars, a FrameLayout.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class HtcOverlapLayout extends FrameLayout {

    public HtcOverlapLayout(Context context) {
        super(context);
    }

    /** Whether the content keeps clear of the status bar. */
    public void setInsetStatusBar(boolean inset) {
        setFitsSystemWindows(inset);
        requestApplyInsets();
    }
}
