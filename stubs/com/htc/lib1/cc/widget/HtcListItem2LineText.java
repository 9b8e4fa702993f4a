/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): a list row text of two lines, a primary
 * text above a smaller secondary one.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stacks a primary Subhead text over a smaller Body1 secondary text in a vertical, vertically
 * centred layout.
 */
public class HtcListItem2LineText extends LinearLayout {
    private final TextView primary;
    private final TextView secondary;

    public HtcListItem2LineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        primary = new TextView(context);
        primary.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
        secondary = new TextView(context);
        secondary.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
        addView(primary);
        addView(secondary);
    }

    public void setPrimaryText(String text) {
        primary.setText(text);
    }

    public void setSecondaryText(String text) {
        secondary.setText(text);
    }

    public void setSecondaryTextVisibility(int visibility) {
        secondary.setVisibility(visibility);
    }
}
