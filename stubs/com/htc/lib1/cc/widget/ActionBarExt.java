/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): puts a custom container (start, centre
 * and end views) into the window's stock action bar in place of its title.
 */
package com.htc.lib1.cc.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.Window;

public class ActionBarExt {
    private final ActionBar actionBar;
    private ActionBarContainer container;

    public ActionBarExt(Window window, ActionBar actionBar) {
        this.actionBar = actionBar;
        if (actionBar != null) {
            container = new ActionBarContainer(actionBar.getThemedContext());
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(container, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setBackgroundDrawable(Drawable drawable) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(drawable);
        }
    }

    /** The container, or null when the window has no action bar. */
    public ActionBarContainer getCustomContainer() {
        return container;
    }
}
