/*
 * Scrolls the edit page so the focused editable element is visible, moving the vertical scroll
 * view to its y and the horizontal one to its x. It does nothing unless the activity is alive, the
 * fragment is resumed and a page layout is present.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.graphics.Point;

class ScrollToFocusRunnable implements Runnable {

	ScrollToFocusRunnable(PhotoEditFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Activity activity = owner.getActivity();
		if (activity != null && !activity.isFinishing() && owner.isResumed()) {
			if (owner.currentPageLayout != null) {
				final Point pos = owner.currentPageLayout
						.getFocusedEditableElementPosition();
				owner.verticalScrollView.smoothScrollTo(0, pos.y);
				owner.horizontalScrollView.smoothScrollTo(pos.x, 0);
			}
		}
	}

	final PhotoEditFragment owner;
}
