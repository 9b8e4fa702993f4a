/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated fragment-tabs adapter of
 * the tabbed pager (b_2). Tabs are added by tag; a subclass makes each page's fragment.
 */
package com.htc.lib1.cc.view.viewpager;

import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class i extends a_2 {
    private final b_2 host;
    private final List<String> tags = new ArrayList<>();
    private final List<o> tabs = new ArrayList<>();

    /** The fragment is the tabbed pager (b_2) that shows the pages. */
    public i(Fragment host) {
        this.host = (b_2) host;
    }

    public void a(String tag, o tab) {
        tags.add(tag);
        tabs.add(tab);
        host.tabsChanged();
    }

    /** Index of the page with the tag, or -1. */
    public int b(String tag) {
        return tags.indexOf(tag);
    }

    @Override
    public Fragment a(String tag) {
        return null;
    }

    /** Whether a page's fragment is kept while another page shows (hidden, not removed). */
    public boolean b() {
        return false;
    }

    @Override
    int count() {
        return tags.size();
    }

    @Override
    String tag(int position) {
        return tags.get(position);
    }

    @Override
    o tab(int position) {
        return tabs.get(position);
    }
}
