/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the Sense grid, a stock GridView.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HtcGridView extends GridView {

    public HtcGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sense's item animations; the stock grid has none. */
    public void enableAnimation(int type, boolean enabled) {
    }
}
