/*
 * Implemented by a caller fragment to receive the dialog type and the index picked in a
 * single-choice dialog.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;

public interface SingleChoiceCallback {

	public void onChoiceSelected(int dialogId, DialogInterface dialog, int which);

}
