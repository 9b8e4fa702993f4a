/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the Sense text field, a stock EditText.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HtcEditText extends EditText {

    public HtcEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
