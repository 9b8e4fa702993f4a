/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): a one-line list row text, vertically
 * centred, one list row high.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class HtcListItem1LineCenteredText extends TextView {

    public HtcListItem1LineCenteredText(Context context) {
        this(context, null);
    }

    public HtcListItem1LineCenteredText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine();
        setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
        setMinHeight(HtcListItemManager.getInstance(context).getDesiredListItemHeight(0));
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }
}
