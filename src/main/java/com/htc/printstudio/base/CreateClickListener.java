/*
 * Click handler for the create button PrintingCartFragment adds; each click passed to
 * onSingleClick calls showCreateFragment on it.
 */
package com.htc.printstudio.base;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class CreateClickListener extends ThrottledClickListener {
	final PrintingCartFragment owner;

	CreateClickListener(PrintingCartFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSingleClick(View view) {
		owner.showCreateFragment();
	}
}
