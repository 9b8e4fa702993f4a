package com.htc.printstudio.base;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * The action bar's next button of a step page: moves the page forward through onNextPressed.
 */
class NextPressedListener extends ThrottledClickListener {
	final BaseFragment fragment;

	NextPressedListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSingleClick(View v) {
		fragment.onNextPressed();
	}
}
