/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the action bar's content, laid out as a
 * back-up (up arrow) button, the start views, the centre views taking the room left, and the end
 * views.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Lays out a horizontal action-bar row: a hidden back-up arrow drawn from the theme, then start,
 * centre and end areas, where only the centre area takes the leftover width.
 */
public class ActionBarContainer extends LinearLayout {
    private final ImageView backUp;
    private final LinearLayout start;
    private final LinearLayout center;
    private final LinearLayout end;

    public ActionBarContainer(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        backUp = new ImageView(context);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator,
                android.R.attr.selectableItemBackground});
        backUp.setImageDrawable(a.getDrawable(0));
        backUp.setBackground(a.getDrawable(1));
        a.recycle();
        backUp.setScaleType(ImageView.ScaleType.CENTER);
        backUp.setVisibility(GONE);
        addView(backUp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        start = addArea(0);
        center = addArea(1);
        end = addArea(0);
    }

    private LinearLayout addArea(float weight) {
        LinearLayout area = new LinearLayout(getContext());
        area.setGravity(Gravity.CENTER_VERTICAL);
        addView(area, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight));
        return area;
    }

    public void addStartView(View view) {
        start.addView(view);
    }

    public void addCenterView(View view) {
        center.addView(view);
    }

    public void addEndView(View view) {
        end.addView(view);
    }

    public void setBackUpEnabled(boolean enabled) {
        backUp.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setBackUpOnClickListener(View.OnClickListener listener) {
        backUp.setOnClickListener(listener);
    }
}
