/*
 * When run, asks the input method to show the soft keyboard for the given view;
 * ActionBarDialogFragment.showKeyboardDelayed posts it to run 50 ms later.
 */
package com.htc.printstudio.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

	final ActionBarDialogFragment owner;
	final View view;

	ShowKeyboardRunnable(ActionBarDialogFragment owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

}
