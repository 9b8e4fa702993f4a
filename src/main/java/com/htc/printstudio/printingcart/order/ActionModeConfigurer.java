/*
 * Styles an action mode shown over the payment fragment. It picks the action bar background for
 * the current orientation and passes it, with the activity and the mode, to a_2.a. Nothing happens
 * once the fragment is detached.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.view.ActionMode;

import com.htc.lib1.cc.app.t;
import com.htc.lib1.cc.d.a_2;
import com.htc.printstudio.util.UiUtil;

/**
 * Updates the action mode for the current orientation.
 */
class ActionModeConfigurer implements t {

	final PaymentFragment owner;

	ActionModeConfigurer(PaymentFragment fragment) {
		owner = fragment;
	}

	@Override
	public void a(ActionMode mode) {
		Activity activity = owner.getActivity();
		if (activity != null) {
			a_2.a(activity, mode, UiUtil.getActionBarBackground(activity,
					owner.getResources().getConfiguration().orientation));
		}
	}
}
