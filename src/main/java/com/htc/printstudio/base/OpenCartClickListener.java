/*
 * Click handler for the cart button PrintingCartFragment adds; each click passed to onSingleClick
 * calls openCart on it.
 */
package com.htc.printstudio.base;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class OpenCartClickListener extends ThrottledClickListener {
	final PrintingCartFragment owner;

	OpenCartClickListener(PrintingCartFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSingleClick(View view) {
		owner.openCart();
	}
}
