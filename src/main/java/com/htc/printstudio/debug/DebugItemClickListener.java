/*
 * Click handler for the debug list item that replaces the content view with a new DebugFragment
 * tagged TAG_DEBUG_FRAGMENT, then calls toggle on the binder's activity through a cast to u, which
 * throws ClassCastException if the activity is not one.
 */
package com.htc.printstudio.debug;

import android.app.FragmentTransaction;
import android.view.View;

import com.htc.lib1.cc.app.u;

class DebugItemClickListener implements View.OnClickListener {
    final DebugItemBinder binder;

    DebugItemClickListener(DebugItemBinder debugItemBinder) {
        this.binder = debugItemBinder;
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = binder.activity.getFragmentManager().beginTransaction();
        DebugFragment f = new DebugFragment();
        transaction.replace(android.R.id.content, f, "TAG_DEBUG_FRAGMENT").commit();
        ((u)binder.activity).toggle();
    }
}
