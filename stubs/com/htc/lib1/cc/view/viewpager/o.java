/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated tab of the tabbed pager
 * (b_2): its title and the background of its page.
 */
package com.htc.lib1.cc.view.viewpager;

import android.graphics.drawable.Drawable;

public class o {
    final String title;
    Drawable background;

    public o(String title) {
        this.title = title;
    }

    public void a(Drawable pageBackground) {
        background = pageBackground;
    }

    /** Sense's badge on the tab; the stand-in's tabs have none. */
    public void a(boolean badge) {
    }
}
