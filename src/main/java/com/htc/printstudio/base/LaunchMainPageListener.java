/*
 * Dialog click handler that, on the positive button, passes the host fragment's activity to
 * PrintStudioMainPageActivity.launchTopLevel to open the main page; every other button falls into
 * the empty default branch.
 */
package com.htc.printstudio.base;

import android.content.DialogInterface;

import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;

class LaunchMainPageListener implements DialogInterface.OnClickListener {
	   final HtcAlertDialogFragment host; 
	   LaunchMainPageListener(HtcAlertDialogFragment host){ 
	        this.host = host; 
	    } 
			@Override
			public void onClick(DialogInterface dialog, int which) {
		        switch (which) {
		        case DialogInterface.BUTTON_POSITIVE:
		            PrintStudioMainPageActivity.launchTopLevel(host.getActivity());
		            break;
		        default:
		            break;
		        }
		    }
		}
