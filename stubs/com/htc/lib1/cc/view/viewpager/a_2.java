/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated adapter base of the
 * tabbed pager (b_2), real name view.viewpager.a: the tabs and the fragment of each page.
 */
package com.htc.lib1.cc.view.viewpager;

import android.app.Fragment;

public abstract class a_2 {
    abstract int count();

    abstract String tag(int position);

    abstract o tab(int position);

    /** Makes the fragment of the page with the tag. */
    public abstract Fragment a(String tag);

    /** Told when the page of activeTag replaces the page of tag. */
    public void b(String tag, String activeTag) {
    }
}
