/*
 * Sets up a list item as the entry to the debug screen: when AppConfig.debugAlias is on, the item
 * gets a "Debug" label and a click listener; otherwise it is hidden.
 */
package com.htc.printstudio.debug;

import android.app.Activity;
import android.view.View;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;
import com.htc.printstudio.util.AppConfig;

public class DebugItemBinder {

	/**
	 * Read by DebugItemClickListener to reach the fragment manager.
	 */
	Activity activity;
	public DebugItemBinder(Activity fragmentActivity) {
		activity = fragmentActivity;
	}

	public void configureItem(HtcListItem item) 
	{		
		if(AppConfig.debugAlias)
		{
			HtcListItem1LineCenteredText text = new HtcListItem1LineCenteredText(item.getContext());
			text.setText("Debug");
			item.addView(text);			
			item.setOnClickListener(new DebugItemClickListener(this));
			item.setVisibility(View.VISIBLE);
		}
		else
		{
			item.setVisibility(View.GONE);
		}
	}
	
}
