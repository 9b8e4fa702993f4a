/*
 * Resets the quick-tip preference, using the activity captured at construction, when the user
 * dismisses the bubble while the owner fragment is still attached.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;

import com.htc.lib1.cc.widget.PopupBubbleWindow;

class PopupDismissListener implements
PopupBubbleWindow.OnUserDismissListener {

	PopupDismissListener(PhotoEditFragment owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		if (null != owner.getActivity()) {
			owner.resetQuickTipPreference(activity);
		}
	}

	final PhotoEditFragment owner;
	final Activity activity;
}
