/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the band that separates list sections,
 * with a text and icons; the "powered by" form reads "Powered by" before its icon.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItemSeparator extends LinearLayout {
    private final TextView text;

    public HtcListItemSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFE0E0E0);
        text = new TextView(context);
        text.setTextAppearance(android.R.style.TextAppearance_Material_Caption);
        addView(text);
    }

    public void setSeparatorWithPowerBy() {
        text.setText("Powered by ");
    }

    /** Shows the drawable as the icon at the index (0 = the first after the text). */
    public void setIcon(int index, int resId) {
        while (getChildCount() <= index + 1) {
            addView(new ImageView(getContext()));
        }
        ((ImageView) getChildAt(index + 1)).setImageResource(resId);
    }
}
