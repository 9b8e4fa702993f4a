/*
 * Cancel footer handler for the delete screen. It first clears the shared selection set, so no
 * position stays marked, then pops the top back-stack entry.
 */
package com.htc.printstudio.printingcart;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final PrintingCartDeleteFragment fragment;

	CancelClickListener(PrintingCartDeleteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.callback != null) {
			fragment.callback.clearSeleted();
		}
		fragment.getFragmentManager().popBackStack();
	}
}
