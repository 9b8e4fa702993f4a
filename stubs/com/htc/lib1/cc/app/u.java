/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated sliding-drawer activity.
 * After onCreate the window's content (action bar included) is put into a SlidingMenu whose
 * drawer holds the view given to setBehindContentView.
 */
package com.htc.lib1.cc.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.SlidingMenu;

public class u extends Activity {
    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    public void setBehindContentView(int layoutResId) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResId, null));
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SlidingMenu menu = getSlidingMenu();
        if (menu.getParent() == null) {
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            View content = decor.getChildAt(0);
            decor.removeView(content);
            menu.setContent(content);
            decor.addView(menu, 0);
        }
    }

    /** Views of the drawer are found before it is attached, too. */
    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        return view != null || slidingMenu == null ? view : slidingMenu.findViewById(id);
    }

    @Override
    public void onBackPressed() {
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else {
            super.onBackPressed();
        }
    }
}
