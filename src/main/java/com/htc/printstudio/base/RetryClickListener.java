/*
 * Retry button handler that calls refresh() on its BaseFragment owner for each click passed to
 * onSingleClick.
 */
package com.htc.printstudio.base;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class RetryClickListener extends ThrottledClickListener {
	final BaseFragment owner;

	RetryClickListener(BaseFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSingleClick(View view) {
		owner.refresh();
	}
}
