/*
 * DialogFragment that shows a single-choice list selected by an integer type from its arguments,
 * preselects a given row and sends clicks to SingleChoiceClickListener. The type is either a
 * string-array id or a view id, and each maps to a title and an item source, two of which are
 * static arrays on PaymentFragment. Without the arguments set by newInstance, the default branch
 * returns a plain dialog.
 */
package com.htc.printstudio.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.printstudio.R;
import com.htc.printstudio.printingcart.order.PaymentFragment;

public class SingleChoiceDialogFragment extends DialogFragment {

	public static String singleChoiceDialogTag = "TAG_HTC_SINGLE_CHOICE_DIALOG_FRAGMENT";

	/**
	 * currentCheckedItem is the row preselected in the list; nothing in this class reads
	 * callerFragmentTag back.
	 */
	public static SingleChoiceDialogFragment newInstance(int singleChoiceDialogType, int currentCheckedItem,
			String callerFragmentTag) {
		SingleChoiceDialogFragment f = new SingleChoiceDialogFragment();
		final Bundle args = new Bundle();
		args.putInt("SINGLE_CHOICE_DIALOG_TYPE_KEY", singleChoiceDialogType);
		args.putInt("CURRENT_CHECKED_ITEM_KEY", currentCheckedItem);
		args.putString("CALLER_FRAGMENT_TAG", callerFragmentTag);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int type = -1;
		// Defaults are -1 for the type and 0 for the checked row, so with no arguments the default
		// branch is taken.
		int currentCheckedItem = 0;
		Dialog dialog = null;
		Context context = getActivity();
		// getActivity() must be non-null here, because its resources are read before the type is
		// checked.
		Resources resources = context.getResources();
		Bundle data = getArguments();
		if (data != null) {
			type = data.getInt("SINGLE_CHOICE_DIALOG_TYPE_KEY", -1);
			currentCheckedItem = data.getInt("CURRENT_CHECKED_ITEM_KEY", 0);
		}
		// The case labels mix R.array and R.id constants; Java requires them all to be distinct,
		// so a clash between the two id spaces would not compile.
		switch (type) {
        // For the two region lists the type id is also the items array, e.g. R.array.canada_states
        // is both the case label and the list shown.
        case R.array.united_states:
            dialog = new HtcAlertDialog.Builder(context)
                    .setTitle(resources.getString(R.string.shipping_state))
                    .setSingleChoiceItems(R.array.united_states,
                            currentCheckedItem, choiceListener).create();
            break;

        case R.array.canada_states:
            dialog = new HtcAlertDialog.Builder(context)
                    .setTitle(resources.getString(R.string.shipping_state))
                    .setSingleChoiceItems(R.array.canada_states,
                            currentCheckedItem, choiceListener).create();
            break;

        // View ids map to other arrays: country_btn shows country_list and payment_card_type shows
        // payment_credit_card_type_list.
        case R.id.country_btn:
            dialog = new HtcAlertDialog.Builder(context)
                    .setTitle(resources.getString(R.string.nn_country))
                    .setSingleChoiceItems(R.array.country_list,
                            currentCheckedItem, choiceListener).create();
            break;

        case R.id.payment_card_type:
            dialog = new HtcAlertDialog.Builder(context)
                    .setTitle(resources.getString(R.string.payment_card_type))
                    .setSingleChoiceItems(R.array.payment_credit_card_type_list,
                            currentCheckedItem, choiceListener).create();
            break;

        case R.id.payment_expiration_month:
            dialog = new HtcAlertDialog.Builder(context)
                    .setTitle(
                      resources.getString(R.string.payment_card_expiration_month))
                    .setSingleChoiceItems(PaymentFragment.expirationMonths,
                            currentCheckedItem, choiceListener).create();
            break;

        case R.id.payment_expiration_year:
            dialog = new HtcAlertDialog.Builder(context)
                    .setTitle(
                      resources.getString(R.string.payment_card_expiration_year))
                    .setSingleChoiceItems(PaymentFragment.expirationYears,
                            currentCheckedItem, choiceListener).create();
            break;

        default:
            break;
        }
		// Unknown types fall back to DialogFragment's own dialog instead of returning null.
		return dialog==null?super.onCreateDialog(savedInstanceState):dialog;
	}

	/**
	 * Built at construction with this fragment as host, so onCreateDialog always finds it set.
	 */
	private DialogInterface.OnClickListener choiceListener = new SingleChoiceClickListener(this);
}
