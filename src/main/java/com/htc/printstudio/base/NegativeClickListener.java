/*
 * Dialog click handler that forwards only the negative button to the host fragment's
 * runDeferred(); positive and neutral clicks are ignored.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener { 
    final HtcAlertDialogFragment host; 
    NegativeClickListener(HtcAlertDialogFragment host){ 
        this.host = host; 
     } 
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case DialogInterface.BUTTON_NEGATIVE:
		host.runDeferred();
		}
		
	}

}
