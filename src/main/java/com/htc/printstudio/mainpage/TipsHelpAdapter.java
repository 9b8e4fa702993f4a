/*
 * Backs the tips and help list with the array_tips_help_item resource. Display text is read once
 * with getStringArray in the constructor. getItem resolves the row's string resource id through a
 * TypedArray on each call, so TipsHelpItemClickListener can switch on it.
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

public class TipsHelpAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	final TipsHelpFragment fragment;

	public TipsHelpAdapter(TipsHelpFragment tipsHelpFragment, Context context2) {
		this.fragment = tipsHelpFragment;
		this.context = context2;
		this.items = context2.getResources().getStringArray(R.array.array_tips_help_item);
	}

	@Override // android.widget.Adapter
	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view argument is ignored, so every call builds new views.
		HtcListItem mListItem = new HtcListItem(this.context);
		HtcListItem1LineCenteredText mSecondaryItem;
		mSecondaryItem = new HtcListItem1LineCenteredText(this.context);
		mSecondaryItem.setText(this.items[position]);
		mListItem.addView(mSecondaryItem);
		return mListItem;
	}

	@Override // android.widget.Adapter
	public final long getItemId(int position) {
		return position;
	}

	@Override // android.widget.Adapter
	public final Object getItem(int position) {
		int stringID = -1;
		// Ids are read through the fragment's resources, while the labels came from the context
		// passed to the constructor.
		TypedArray ta = this.fragment.getResources().obtainTypedArray(R.array.array_tips_help_item);
		if (ta != null) {
			// Entries that are not resource references give -1, which matches no case in the
			// listener.
			stringID = ta.getResourceId(position, -1);
			ta.recycle();
		}
		return Integer.valueOf(stringID);
	}

	@Override // android.widget.Adapter
	public final int getCount() {
		return this.items != null ? this.items.length : 0;
	}
}
