/*
 * Forwards clicks that ThrottledClickListener, built with the given threshold, delivers to
 * onSingleClick on to the owner fragment's onNextPressed.
 */
package com.htc.printstudio.editpage;

import android.view.View;

class NextClickListener
extends
com.htc.printstudio.listener.ThrottledClickListener {

	NextClickListener(PhotoEditFragment owner, int threshold) {
		super(threshold);
		this.owner = owner;
	}

	@Override
	public void onSingleClick(View v) {
		owner.onNextPressed();
	}

	final PhotoEditFragment owner;
}
