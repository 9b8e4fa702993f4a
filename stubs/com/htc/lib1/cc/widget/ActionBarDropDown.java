/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the action bar title, a primary text
 * above a secondary one that shows only while it has text or is made visible.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarDropDown extends LinearLayout {
    private final TextView primary;
    private final TextView secondary;

    public ActionBarDropDown(Context context) {
        super(actionBarContext(context));
        context = getContext();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        primary = new TextView(context);
        primary.setTextAppearance(android.R.style.TextAppearance_Material_Widget_ActionBar_Title);
        primary.setSingleLine();
        primary.setEllipsize(TextUtils.TruncateAt.END);
        secondary = new TextView(context);
        secondary.setTextAppearance(android.R.style.TextAppearance_Material_Widget_ActionBar_Subtitle);
        secondary.setSingleLine();
        secondary.setVisibility(GONE);
        addView(primary);
        addView(secondary);
    }

    /** The texts take the colours of the action bar's theme. */
    private static Context actionBarContext(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.actionBarTheme});
        int theme = a.getResourceId(0, 0);
        a.recycle();
        return theme != 0 ? new ContextThemeWrapper(context, theme) : context;
    }

    public void setPrimaryText(String text) {
        primary.setText(text);
    }

    public void setSecondaryText(String text) {
        secondary.setText(text);
        secondary.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setSecondaryVisibility(int visibility) {
        secondary.setVisibility(visibility);
    }
}
