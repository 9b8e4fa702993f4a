/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the Sense expandable list, a stock
 * ExpandableListView.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class HtcExpandableListView extends ExpandableListView {

    public HtcExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
