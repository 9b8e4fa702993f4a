/*
 * Builds the fragment for each picker tab from its tag and stores the tag of the created or active
 * tab in the host's currentTab, which the host saves and restores. An unknown tag yields null.
 */
package com.htc.printstudio.editpage;

import android.app.Fragment;

class PickerTabsAdapter extends com.htc.lib1.cc.view.viewpager.i {

    final PhotoPickerTabFragment host;

    public PickerTabsAdapter (PhotoPickerTabFragment hostFragment, Fragment fragment) {
        super(fragment);
        this.host = hostFragment;
    }

    @Override
    public void b(String tag, String activeTag) {
        super.b(tag, activeTag);
        // Keeps the host's saved tab in step whenever the active tab changes.
        this.host.currentTab = activeTag;
    }

    @Override
    public Fragment a(String id) {
        Fragment f = null;
        // Creating a tab also marks it as current in the host.
        if (id.equals("PHOTO_PICKER_FRAGMENT")) {
            this.host.currentTab = "PHOTO_PICKER_FRAGMENT";
            f = new PhotoPickerFragment();
        } else if (id.equals("LAYOUT_PICKER_FRAGMENT")) {
            this.host.currentTab = "LAYOUT_PICKER_FRAGMENT";
            f = new LayoutPickerFragment();
        }
        return f;
    }

    @Override
    public boolean b() {
        return true;
    }

}
