/*
 * Shows the quick tip at the fragment's tipAnchor once posted, and skips it when the activity is
 * gone or finishing or the anchor has been cleared.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;

class ShowPopupRunnable implements Runnable {
	ShowPopupRunnable(PhotoEditFragment owner) {
		this.owner = owner;
	};

	@Override
	public void run() {
		Activity activity = owner.getActivity();
		if (activity != null && !activity.isFinishing()) {
			if (owner.tipAnchor != null)
				owner.showDelayedTip(owner.tipAnchor);
		}
	}

	final PhotoEditFragment owner;
}
