/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated helper that gives the
 * height of the tab bar of the tabbed pager (view.viewpager.b_2), which is one action bar high.
 */
package com.htc.lib1.cc.view.a;

import android.content.Context;

public class b {
    private final Context context;

    public b(Context context) {
        this.context = context;
    }

    public int getBarHeight() {
        return com.htc.lib1.cc.d.a_2.b(context, false);
    }
}
