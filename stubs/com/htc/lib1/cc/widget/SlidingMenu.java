/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the sliding drawer, as a container that
 * shows its menu over the content's left (mode 0) or right (mode 1) edge, behindWidth wide, and
 * hides it again on toggle or a tap on the uncovered content.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private final FrameLayout behind;
    private final View scrim;

    public SlidingMenu(Context context) {
        super(context);
        scrim = new View(context);
        scrim.setBackgroundColor(0x66000000);
        scrim.setVisibility(GONE);
        scrim.setOnClickListener(v -> toggle());
        addView(scrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind = new FrameLayout(context);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        behind.setBackgroundColor(a.getColor(0, 0xFFFFFFFF));
        a.recycle();
        behind.setVisibility(GONE);
        behind.setClickable(true);
        addView(behind, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setContent(View content) {
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        ((LayoutParams) behind.getLayoutParams()).gravity = mode == 1 ? Gravity.END : Gravity.START;
        behind.requestLayout();
    }

    /** Where a swipe may open the drawer (0 = the edge); the stand-in opens it by toggle only. */
    public void setTouchModeAbove(int mode) {
    }

    public void setBehindWidth(int width) {
        behind.getLayoutParams().width = width;
        behind.requestLayout();
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE;
    }

    public void toggle() {
        int visibility = isMenuShowing() ? GONE : VISIBLE;
        behind.setVisibility(visibility);
        scrim.setVisibility(visibility);
        if (visibility == VISIBLE) {
            scrim.bringToFront();
            behind.bringToFront();
        }
    }
}
