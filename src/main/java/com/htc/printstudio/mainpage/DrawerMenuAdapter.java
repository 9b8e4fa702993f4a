/*
 * Backs the side drawer list with the print_studio_drawer_munu_list array. Labels are read once
 * with getStringArray, while getItem resolves each row's string resource id on demand through a
 * TypedArray. DrawerItemClickListener switches on that id.
 */
package com.htc.printstudio.mainpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;
import com.htc.printstudio.R;

class DrawerMenuAdapter extends BaseAdapter {

	final PrintStudioMainPageActivity activity;
	private Context context;
	private String[] menuItems;

	public DrawerMenuAdapter(PrintStudioMainPageActivity printStudioMainPageActivity, Context context2) {
		this.activity = printStudioMainPageActivity;
		this.context = context2;
		this.menuItems = context2.getResources().getStringArray(R.array.print_studio_drawer_munu_list);
	}

	@Override // android.widget.Adapter
	public int getCount() {
		return this.menuItems != null ? this.menuItems.length : 0;
	}

	@Override // android.widget.Adapter
	public Object getItem(int position) {
		int stringID = -1;
		// A new TypedArray is obtained and recycled on every call rather than cached.
		TypedArray ta = this.activity.getResources().obtainTypedArray(R.array.print_studio_drawer_munu_list);
		if (ta != null) {
			// Entries that are not resource references yield -1.
			stringID = ta.getResourceId(position, -1);
			ta.recycle();
		}
		return Integer.valueOf(stringID);
	}

	@Override // android.widget.Adapter
	public long getItemId(int position) {
		return position;
	}

	@Override // android.widget.Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call allocates new views.
		HtcListItem item = new HtcListItem(this.context);
		HtcListItem1LineCenteredText text = new HtcListItem1LineCenteredText(this.context);
		text.setText(this.menuItems[position]);
		item.addView(text);
		return item;
	}
}
