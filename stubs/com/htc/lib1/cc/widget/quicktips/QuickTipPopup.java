/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): a quick-tip bubble, a popup with a text
 * and an optional close mark; a tap on it closes it as the user's choice.
 */
package com.htc.lib1.cc.widget.quicktips;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.PopupBubbleWindow;

public class QuickTipPopup extends PopupBubbleWindow {
    private final TextView text;
    private final TextView close;

    public QuickTipPopup(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(0xEE303030);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        close = new TextView(context);
        close.setText("  \u2715");
        close.setTextColor(0xFFFFFFFF);
        content.addView(text);
        content.addView(close);
        content.setOnClickListener(v -> userDismiss());
        setContentView(content);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setText(String tip) {
        text.setText(tip);
    }

    public void setCloseVisibility(boolean visible) {
        close.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Which side of the anchor the bubble's arrow points to; the stand-in draws no arrow. */
    public void setOrientation(byte orientation, View anchor) {
    }

    /** Which way an expandable tip grows; the stand-in's tip has one size. */
    public void setExpandDirection(int direction) {
    }

    /** Moves the showing tip under the anchor's new place. */
    public void updatePosition(View anchor) {
        update(anchor, -1, -1);
    }
}
