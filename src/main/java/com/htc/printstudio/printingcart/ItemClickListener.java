/*
 * Tapping a row of the delete list toggles its position in the host's selection set. It then
 * notifies the adapter, so every row redraws against the updated set. With no host callback, the
 * tap does nothing.
 */
package com.htc.printstudio.printingcart;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final PrintingCartDeleteFragment fragment;

	ItemClickListener(PrintingCartDeleteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (fragment.callback != null) {
			if (fragment.callback.containsSeleted(position)) {
				fragment.callback.removeSeleted(position);
			} else {
				fragment.callback.addSeleted(position);
			}
			fragment.adapter.notifyDataSetChanged();
		}
	}

}
