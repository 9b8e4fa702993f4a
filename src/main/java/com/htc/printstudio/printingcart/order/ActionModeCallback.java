/*
 * Action-mode callback for the shipping address page. When called, it passes the host activity,
 * the action mode and the action-bar background for the current screen orientation to a_2.a.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.view.ActionMode;

import com.htc.lib1.cc.d.a_2;
import com.htc.printstudio.util.UiUtil;

class ActionModeCallback implements com.htc.lib1.cc.app.t {
    final ShippingAddressFragment fragment;

    ActionModeCallback(ShippingAddressFragment shippingAddressFragment) {
        this.fragment = shippingAddressFragment;
    }

    @Override
    public void a(ActionMode actionMode) {
        Activity activity = this.fragment.getActivity();
        // A detached fragment has no activity, so nothing is done.
        if (activity != null) {
            a_2.a(activity, actionMode, UiUtil.getActionBarBackground(activity, this.fragment.getResources().getConfiguration().orientation));
        }
    }
}
