/*
 * Implemented by a fragment that is told when Back closes its progress dialog.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;

public interface ProgressDialogCancelCallback {
	void onBackKeyPressed(int id, DialogInterface dialog);
}
