/*
 * Drops clicks that arrive within intervalMillis (1000 by default) of the last accepted click;
 * subclasses handle accepted clicks in onSingleClick.
 */
package com.htc.printstudio.listener;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
	private int intervalMillis = 0;
	private long lastClickTime = 0;
	public ThrottledClickListener() {
		this(1000);
	}
	
	public ThrottledClickListener(int intervalMillis) {
		this.intervalMillis = intervalMillis;
	}
   	
	@Override
	public void onClick(View v) {
       	if ((System.currentTimeMillis() - lastClickTime) >= intervalMillis) {
       		onSingleClick(v);
       		// The timestamp is taken after the handler returns, so the interval counts from its
       		// end. For example, with a 1000 ms interval and a handler ending at 5000 ms, a click
       		// at 5800 is ignored and one at 6000 is accepted.
       		lastClickTime = System.currentTimeMillis();
        	}
	}
    
	abstract public void onSingleClick(View v);
}
