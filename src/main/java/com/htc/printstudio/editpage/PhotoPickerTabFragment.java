/*
 * Hosts a pager with two tabs, a photo picker and a layout picker, on top of a tab view-pager base
 * class. currentTab holds the selected tab's tag: PickerTabsAdapter updates it as tabs are created
 * or switched, onSaveInstanceState saves it, onCreateView restores it, and onStart applies it
 * before the superclass starts. onActivityCreated registers both tabs under the tags that
 * PickerTabsAdapter maps to PhotoPickerFragment and LayoutPickerFragment.
 */
package com.htc.printstudio.editpage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.view.viewpager.a_2;
import com.htc.lib1.cc.view.viewpager.b_2;
import com.htc.lib1.cc.widget.HtcOverlapLayout;
import com.htc.printstudio.R;

public class PhotoPickerTabFragment extends b_2 {

    /**
     * Defaults to the photo picker tab and must always equal one of the two tags registered in
     * onActivityCreated.
     */
    String currentTab = "PHOTO_PICKER_FRAGMENT";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        if (v != null && v instanceof HtcOverlapLayout) {
            ((HtcOverlapLayout) v).setInsetStatusBar(false);
        }
        // A saved bundle without the key falls back to the photo picker tag, so onStart still gets
        // a registered tag.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getString(currentTabKey);
            if (currentTab == null) {
                currentTab = "PHOTO_PICKER_FRAGMENT";
            }
        }
        a(false);
        return v;
    }

    /**
     * Bundle key under which currentTab survives recreation.
     */
    private static String currentTabKey = "RESTORE_KEY_CURRENT_TAB";
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(currentTabKey, currentTab);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        com.htc.lib1.cc.view.viewpager.i tabsAdapter = (com.htc.lib1.cc.view.viewpager.i) a();
        com.htc.lib1.cc.view.viewpager.o photoTab =
            new com.htc.lib1.cc.view.viewpager.o(getResources().getString(R.string.edit_page_photo_picker));
        photoTab.a(getResources().getDrawable(R.drawable.common_app_bkg));
        photoTab.a(false);
        com.htc.lib1.cc.view.viewpager.o layoutTab =
            new com.htc.lib1.cc.view.viewpager.o(getResources().getString(R.string.edit_page_layout_picker));
        layoutTab.a(getResources().getDrawable(R.drawable.common_app_bkg_dark));
        layoutTab.a(false);
        // These tags must match the ids tested in PickerTabsAdapter.a(String); any other tag would
        // get a null fragment.
        tabsAdapter.a("PHOTO_PICKER_FRAGMENT",photoTab);
        tabsAdapter.a("LAYOUT_PICKER_FRAGMENT",layoutTab);
    }

    @Override
    public void onStart() {
        // currentTab, restored or default, is applied before super.onStart() runs.
        com.htc.lib1.cc.view.viewpager.i tabsAdapter = (com.htc.lib1.cc.view.viewpager.i) a();
        b().setCurrentItem(tabsAdapter.b(currentTab));
        super.onStart();
    }

    @Override
    protected a_2 b(Context context) {
        // Supplies PickerTabsAdapter with this fragment as both its host and its fragment
        // argument, so the adapter can write currentTab.
        return new PickerTabsAdapter(this, this);
    }

}
