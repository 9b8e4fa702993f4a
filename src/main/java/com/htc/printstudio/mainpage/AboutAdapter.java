/*
 * Builds the About screen list from the about_item_list array. The constructor reads that array
 * twice: once as strings for the row text, and once through a TypedArray for each entry's resource
 * id. getItem hands that id to click handling, and isEnabled compares it against
 * AboutFragment.versionStringIds. The first entry is treated as a format string and filled with
 * the installed package's version name.
 */
package com.htc.printstudio.mainpage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;
import com.htc.printstudio.R;

public class AboutAdapter extends BaseAdapter {
	private Context context;

	final AboutFragment fragment;
	private String[] items;
	/**
	 * Resource ids parallel to items, index for index. If obtainTypedArray returned null this
	 * stays null, so getItem yields -1 and isEnabled enables every row.
	 */
	private int[] itemIds;

	public AboutAdapter(AboutFragment aboutFragment, Context context2) {
		this.fragment = aboutFragment;
		this.context = context2;
		this.items = context2.getResources().getStringArray(
				R.array.about_item_list);
		String version = getVersionName();
		if (version != null) {
			// Only index 0 is formatted, so the first array entry must carry the placeholder; for
			// example "Version %s" with version "1.2" becomes "Version 1.2".
			this.items[0] = String.format(this.items[0], version);
		}
		TypedArray ta = aboutFragment.getResources().obtainTypedArray(
				R.array.about_item_list);
		if (ta != null) {
			this.itemIds = new int[ta.length()];
			for (int i = 0; i < ta.length(); i++) {
				// -1 is stored for an entry that is not a resource reference, so it matches no
				// click case.
				this.itemIds[i] = ta.getResourceId(i, -1);
			}
			// Recycling returns the TypedArray to the framework, so it must come after every id
			// has been read.
			ta.recycle();
		}
	}

	@Override // android.widget.Adapter
	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view argument is ignored, so new views are built on every call.
		HtcListItem mListItem = new HtcListItem(this.context);
		HtcListItem1LineCenteredText mSecondaryItem = null;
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
		if (this.itemIds != null) {
			// Boxed as an Integer because the click listener casts the result back to Integer.
			return Integer.valueOf(this.itemIds[position]);
		} else {
			return -1;
		}
	}

	@Override // android.widget.Adapter
	public final int getCount() {
		return this.items != null ? this.items.length : 0;
	}

	/**
	 * Looks up this package's own PackageInfo with flags 0; a lookup failure is only logged.
	 */
	private String getVersionName() {
		PackageManager packageManager = this.context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(
					this.context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("PrintStudio", e.toString());
		}
		return packageInfo.versionName;
	}

	// Items whose ids are listed as version entries cannot be clicked
	@Override // android.widget.BaseAdapter
	public boolean isEnabled(int position) {
		if (this.itemIds != null) {
			// Linear scan; position indexes itemIds, which lines up with items because both come
			// from the same array resource.
			for (int i = 0; i < AboutFragment.versionStringIds.length; i++) {
				if (this.itemIds[position] == AboutFragment.versionStringIds[i])
					return false;
			}
		}
		return true;
	}
}
