/*
 * Callback contract for dialog events keyed by an int dialog id: button clicks and cancels, plus
 * variants that also carry the pressed button index and a Bundle, and dismissal with data.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;
import android.os.Bundle;

public interface DialogButtonCallback {
	void onDialogButtonClick(int id, DialogInterface dialog);
	void onDialogButtonClickWithData(int id, DialogInterface dialog, int which, Bundle bundle);
	void onDialogCancel(int id, DialogInterface dialog);
	void onDialogCancelWithData(int id, DialogInterface dialog, int which, Bundle bundle);
	void onDialogDismissWithData(int id, DialogInterface dialog, int which, Bundle bundle);	
}
