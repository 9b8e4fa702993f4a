/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): a button of the footer bar (HtcFooter), a
 * stock Button.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HtcFooterButton extends Button {

    public HtcFooterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
