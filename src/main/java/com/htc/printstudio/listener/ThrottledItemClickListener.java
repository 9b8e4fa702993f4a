/*
 * Item-click version with a fixed 1000 ms gap: clicks within one second of the last accepted click
 * are dropped, and accepted ones go to onSingleItemClick with their position.
 */
package com.htc.printstudio.listener;

import android.view.View;
import android.widget.AdapterView;

public abstract class ThrottledItemClickListener implements AdapterView.OnItemClickListener {
	private long lastClickTime = 0;
   	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
       	// lastClickTime starts at 0, so the first click passes; the check uses wall-clock time, so
       	// a change to the system clock shifts the window.
       	if ((System.currentTimeMillis() - lastClickTime) >= 1000) {
          	onSingleItemClick(view, position);
          	lastClickTime = System.currentTimeMillis();
        }
	}
    
	abstract public void onSingleItemClick(View v, int position);
}
