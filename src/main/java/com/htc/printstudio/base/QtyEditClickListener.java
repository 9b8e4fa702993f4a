/*
 * Handles the confirm click of a quantity-editing alert for two callers, the printing cart screen
 * and the review order screen, chosen by matching tag against their tags. Both paths read the item
 * id, template type and lowest quantity from the alert's mExtras and store the typed text there.
 * The alert's showEditQtyWarning then decides whether the value stands. If it does, the caller
 * gets the positive callback, the alert runs its deferred work and the dialog is dismissed by
 * hand. The review order path first needs a network connection and otherwise opens a no-network
 * alert.
 */
package com.htc.printstudio.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.printstudio.R;
import com.htc.printstudio.listener.ThrottledClickListener;
import com.htc.printstudio.printingcart.PrintingCartFragment;
import com.htc.printstudio.printingcart.order.ReviewOrderFragment;
import com.htc.printstudio.util.PrintUtils;

class QtyEditClickListener extends ThrottledClickListener {

	final HtcAlertDialogFragment dialog;
	final String tag;
	final int type;
	final HtcAlertDialog alertDialog;
	
	QtyEditClickListener(HtcAlertDialogFragment dialog, String tag, int type, HtcAlertDialog alertDialog) {
		this.dialog = dialog;
		this.tag = tag;
		this.type = type;
		this.alertDialog = alertDialog;
	}

	@Override
	public void onSingleClick(View view) {
		final String qtyValue;
		final Activity activity = dialog.getActivity();
		final FragmentManager fm = dialog.getFragmentManager();
		// Once the alert is detached the click does nothing.
		if(activity==null){
			return;
		}
		// tag is the caller fragment's tag; a tag matching neither screen makes the click do
		// nothing.
		if(tag.equals(PrintingCartFragment.TAG)){	
			DialogButtonCallback caller = (DialogButtonCallback)fm.findFragmentByTag(tag);
			if(caller!=null && dialog.mExtras!=null){
				// Missing keys read as 0.
				int id = dialog.mExtras.getInt("EDIT_QTY_ID");
				int edit_type = dialog.mExtras.getInt("EDIT_TEMPLATE_TYPE");
				int lowestQty = dialog.mExtras.getInt("EDIT_TEMPLATE_LOWESTQTY");
				if (null != dialog.mEditQtyView) {
					final HtcEditText editText = (HtcEditText) dialog.mEditQtyView.findViewById(R.id.qty_num);
					if (null != editText) {
						// The text is stored as EDIT_QTY_VALUE exactly as typed, before the field
						// is normalised below.
						qtyValue = editText.getText().toString();
						dialog.mExtras.putString("EDIT_QTY_VALUE", qtyValue);
						if (!TextUtils.isEmpty(qtyValue)) {
							// Normalises the field, e.g. "007" becomes "7", then selects all of it
							// so typing replaces the whole number.
							editText.setText(String.valueOf(Integer.parseInt(qtyValue)));
							editText.setSelection(0, editText.getText().length());
						} else {
							Log.d("PrintStudio", "User types empty QTY in cart dialog");
						}
					} else {
						// When the field or the edit view is missing, qtyValue is null and goes to
						// showEditQtyWarning as is.
						qtyValue = null;
					}
				} else {
					qtyValue = null;
				}
				// A true result means a warning was shown, so the dialog stays open and no
				// callback is made; on false the caller is told first, deferred work runs next,
				// and only then does the dialog close.
				if (!dialog.showEditQtyWarning(id, qtyValue, edit_type, lowestQty)) {
					caller.onDialogButtonClickWithData(type, alertDialog, DialogInterface.BUTTON_POSITIVE, dialog.mExtras);
					dialog.runDeferred();
					alertDialog.dismiss(); // manually dismiss after callback
				}
			}
		}else if(tag.equals(ReviewOrderFragment.reviewOrderTag)){	
			//check the network connection
			if(!PrintUtils.isNetworkConnected(activity)){
				final HtcAlertDialogFragment networkDialog = HtcAlertDialogFragment.newInstance(
						R.id.alertdialog_id_review_order_no_network, HtcAlertDialogFragment.TAG, null);
				networkDialog.show(fm, HtcAlertDialogFragment.TAG);
			}else{		
				DialogButtonCallback caller = (DialogButtonCallback)fm.findFragmentByTag(tag);
				// From here the steps match the cart branch, apart from the log text.
				if(caller!=null && dialog.mExtras!=null){
	    			int id = dialog.mExtras.getInt("EDIT_QTY_ID");
	    			int edit_type = dialog.mExtras.getInt("EDIT_TEMPLATE_TYPE");
	    			int lowestQty = dialog.mExtras.getInt("EDIT_TEMPLATE_LOWESTQTY");
	    			if (null != dialog.mEditQtyView) {
	    				final HtcEditText editText = (HtcEditText)dialog.mEditQtyView.findViewById(R.id.qty_num);
	    				if (null != editText) {
	    					qtyValue = editText.getText().toString();
	    					dialog.mExtras.putString("EDIT_QTY_VALUE", qtyValue);
	    					if (!TextUtils.isEmpty(qtyValue)) {
	    						editText.setText(String.valueOf(Integer.parseInt(qtyValue)));
	    						editText.setSelection(0, editText.getText().length());
	    					} else {
	    						Log.d("PrintStudio", "User types empty QTY in review order dialog");
	    					}
	    				} else {
	    					qtyValue = null;
	    				}
	    			} else {
	    				qtyValue = null;
	    			}
	    			if (!dialog.showEditQtyWarning(id, qtyValue, edit_type, lowestQty)) {
	    				caller.onDialogButtonClickWithData(type, alertDialog, DialogInterface.BUTTON_POSITIVE, dialog.mExtras);
	    				dialog.runDeferred();
	    				alertDialog.dismiss(); // manually dismiss after callback
	    			}
				}
			}
		}
	}
}
