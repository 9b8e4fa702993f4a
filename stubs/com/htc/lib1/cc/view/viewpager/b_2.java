/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated tabbed pager fragment
 * (real name view.viewpager.b). Its view is a row of tabs above the page of the current tab; each
 * page is a child fragment made by the adapter from b(Context).
 */
package com.htc.lib1.cc.view.viewpager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcOverlapLayout;

public abstract class b_2 extends Fragment {
    private a_2 adapter;
    private Pager pager;
    private LinearLayout tabBar;

    /** The pager: shows the page at an index. */
    public class Pager extends FrameLayout {
        private String current;

        Pager(Context context) {
            super(context);
            setId(android.R.id.tabcontent);
        }

        public void setCurrentItem(int position) {
            a_2 tabs = a();
            if (position < 0 || position >= tabs.count()) {
                return;
            }
            String tag = tabs.tag(position);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            boolean keep = tabs instanceof i && ((i) tabs).b();
            for (int p = 0; p < tabs.count(); p++) {
                Fragment f = fm.findFragmentByTag(tabs.tag(p));
                if (f != null && p != position) {
                    if (keep) {
                        ft.hide(f);
                    } else {
                        ft.remove(f);
                    }
                }
            }
            Fragment page = fm.findFragmentByTag(tag);
            if (page == null) {
                page = tabs.a(tag);
                if (page != null) {
                    ft.add(getId(), page, tag);
                }
            } else {
                ft.show(page);
            }
            ft.commit();
            setBackground(tabs.tab(position).background);
            String previous = current;
            current = tag;
            tabs.b(previous, tag);
        }
    }

    /** Makes the adapter of the tabs. */
    protected abstract a_2 b(Context context);

    public a_2 a() {
        if (adapter == null) {
            adapter = b(getActivity());
        }
        return adapter;
    }

    public Pager b() {
        return pager;
    }

    /** Sense's swipe between pages; the stand-in changes pages by its tabs. */
    public void a(boolean swipe) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        HtcOverlapLayout root = new HtcOverlapLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setId(android.R.id.tabs);
        column.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                new com.htc.lib1.cc.view.a.b(context).getBarHeight()));
        pager = new Pager(context);
        column.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(column);
        tabsChanged();
        return root;
    }

    void tabsChanged() {
        if (tabBar == null) {
            return;
        }
        tabBar.removeAllViews();
        a_2 tabs = a();
        for (int p = 0; p < tabs.count(); p++) {
            TextView tab = new TextView(tabBar.getContext());
            tab.setText(tabs.tab(p).title);
            tab.setGravity(Gravity.CENTER);
            tab.setBackground(com.htc.lib1.cc.d.a_2.a(tabBar.getContext()));
            final int position = p;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
