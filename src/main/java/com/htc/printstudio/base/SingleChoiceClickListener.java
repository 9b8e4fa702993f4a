/*
 * Forwards a tap in a single-choice dialog to the fragment whose tag is stored in the dialog
 * fragment's arguments, together with the dialog type and the chosen index.
 */
package com.htc.printstudio.base;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

class SingleChoiceClickListener implements DialogInterface.OnClickListener {

	final SingleChoiceDialogFragment fragment;

	SingleChoiceClickListener(SingleChoiceDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Type -1 and an empty tag are used when the fragment has no arguments.
		int singleChoiceDialogType = -1;
		String callerFragmentTag = "";
		Bundle arguments = fragment.getArguments();
		if (arguments != null) {
			singleChoiceDialogType = arguments.getInt("SINGLE_CHOICE_DIALOG_TYPE_KEY", -1);
			callerFragmentTag = arguments
					.getString("CALLER_FRAGMENT_TAG", "");
		}
		FragmentManager fm = fragment.getFragmentManager();
		SingleChoiceCallback caller = (SingleChoiceCallback)fm.findFragmentByTag(callerFragmentTag);
		if(caller!=null){
    		caller.onChoiceSelected(singleChoiceDialogType, dialog, which);     		  		
  		}
		
		// The dialog closes after every tap, even when no caller was found.
		dialog.dismiss();		
	}

}
