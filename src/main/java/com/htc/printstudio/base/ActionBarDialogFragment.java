/*
 * Ties the host activity's action bar to this fragment's lifecycle and offers helpers for alert,
 * secondary, single-choice and progress dialogs, plus soft-keyboard control. onAttach captures the
 * activity as an ActionBarListener. onCreate and onCreateOptionsMenu then use it, and onDetach
 * drops it and closes any progress dialog. Child dialogs are added to the fragment manager under
 * fixed tags, which is how the dismiss helpers find them again. The dialog callback methods are
 * empty hooks for subclasses, and the startActivity overrides absorb a missing target activity.
 */
package com.htc.printstudio.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.htc.printstudio.R;
import com.htc.printstudio.widget.TranslucentLayout;

/**
 * Dialog fragment whose action bar listener is implemented by the parent
 * activity.
 */
public class ActionBarDialogFragment extends DialogFragment implements
		DialogButtonCallback, ProgressDialogCancelCallback, SingleChoiceCallback {
	/**
	 * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached;
	 * subclasses read it directly and check it for null before use.
	 */
	public ActionBarListener actionBarListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement ActionBarListener fails here with a
			// ClassCastException naming the activity.
			actionBarListener = (ActionBarListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ActionBarListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so the framework calls onCreateOptionsMenu, which is where the action bar end
		// view is reset.
		setHasOptionsMenu(true);
		if (null != actionBarListener) {
			actionBarListener.disableBackPressedHandleByFragment();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// getDialog() is null when the fragment is not showing its own dialog, that is, when it is
		// embedded in the activity; only then does it touch the shared action bar.
		if (getDialog() == null && actionBarListener != null) {
	        actionBarListener.clearActionBarEndView();
		}
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		final Activity activity = getActivity();
		if(activity==null){
			return;
		}
		// The overlap layout, when the activity has one, is told to inset for the status bar and
		// the action bar top; activities without that view are skipped.
		final TranslucentLayout tl = (TranslucentLayout)activity.findViewById(R.id.htcoverlaplayout);
		if(tl!=null){
			tl.setInsetStatusBar(true);
			tl.setInsetActionbarTop(true);	
		}		
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference makes the null checks in this class skip calls to the old
		// activity after detach.
		actionBarListener = null;
		dismissMessageDialog();
	}

	public void onHidden() {
  	}
	
	public void showKeyboardDelayed(View view) {
		if (view != null) {
			// Deferred 50 ms through the view's message queue; a null view does nothing.
			view.postDelayed(new ShowKeyboardRunnable(this, view), 50);
		}
	}
	
	public void hideKeyboard() {
		Activity activity = getActivity();
		if(activity==null){
			return;
		}
		// Uses the overlap layout's window token, so nothing is hidden when the activity lacks
		// that view or the fragment is detached.
		final TranslucentLayout tl = (TranslucentLayout)activity.findViewById(R.id.htcoverlaplayout);
		if(tl!=null){
    		InputMethodManager imm = (InputMethodManager) tl.getContext().getSystemService(
    				Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(tl.getWindowToken(), 0); 		
		}
	}
	
	public HtcAlertDialogFragment showDialog(int dialogType, String callerFragmentTag) {
		return showDialog(dialogType, callerFragmentTag, null);
	}
	
	/**
	 * The alert is added under TAG, the tag dismissDialog looks up; callerFragmentTag lets the
	 * alert's listeners find the fragment to call back.
	 */
	public HtcAlertDialogFragment showDialog(int dialogType, String callerFragmentTag, Bundle args) {
		FragmentManager fm = getFragmentManager();
		DialogFragment dialog = HtcAlertDialogFragment.newInstance(dialogType, callerFragmentTag, args);
		dialog.show(fm, HtcAlertDialogFragment.TAG);
		return (HtcAlertDialogFragment)dialog;
	}
	
	/**
	 * dismissAllowingStateLoss still works after state is saved; an IllegalStateException is
	 * printed and ignored, and nothing happens when no alert is shown under TAG.
	 */
	protected void dismissDialog() {
		FragmentManager fm = getFragmentManager();
		HtcAlertDialogFragment dialog = (HtcAlertDialogFragment) fm.findFragmentByTag(HtcAlertDialogFragment.TAG);
		if (dialog != null) {
			try {
				dialog.dismissAllowingStateLoss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}		
	}	
	
	protected HtcAlertDialogFragment showSecondaryDialog(int dialogType, String callerFragmentTag) {
		return showSecondaryDialog(dialogType, callerFragmentTag, null);
	}	
	
	/**
	 * Uses TAG_DISCONTINUED instead of TAG, so this dialog can sit beside a primary alert and is
	 * not closed by dismissDialog.
	 */
	protected HtcAlertDialogFragment showSecondaryDialog(int dialogType, String callerFragmentTag, Bundle args) {
		FragmentManager fm = getFragmentManager();
		DialogFragment dialog = HtcAlertDialogFragment.newInstance(dialogType, callerFragmentTag, args);
		dialog.show(fm, HtcAlertDialogFragment.TAG_DISCONTINUED);
		return (HtcAlertDialogFragment)dialog;
	}
	
	/**
	 * These dialog callbacks are empty defaults; a subclass overrides the ones for the dialogs it
	 * shows with its own tag as callerFragmentTag.
	 */
	@Override
	public void onDialogButtonClickWithData(int dialogId, DialogInterface dialog, int which, Bundle args) {
	}

	@Override
	public void onDialogCancelWithData(int dialogId, DialogInterface dialog, int which, Bundle args) {
	}

	@Override
	public void onDialogDismissWithData(int dialogId, DialogInterface dialog, int which, Bundle args) {
		
	}
	
	@Override
	public void onDialogButtonClick(int dialogId, DialogInterface dialog) {
		
	}

	@Override
	public void onDialogCancel(int dialogId, DialogInterface dialog) {
		
	}	

	/**
	 * The single-choice listener reports the chosen index to the fragment found under callerTag
	 * through onChoiceSelected.
	 */
	public void showSingleChoiceDialog(int singleChoiceDialogType, int currentItem, String callerTag) {
		FragmentManager fm = getFragmentManager();

		SingleChoiceDialogFragment.newInstance(singleChoiceDialogType, currentItem, callerTag).show(
				fm, SingleChoiceDialogFragment.singleChoiceDialogTag);
	}
	
    @Override
  	public void onChoiceSelected(int dialogId, DialogInterface dialog, int which) {

  	}
    
    public void showMessageDialog(int dialogType, String callerFragmentTag) {
		FragmentManager fm = getFragmentManager();

		ProgressDialogFragment.newInstance(dialogType, callerFragmentTag).show(fm,
				ProgressDialogFragment.progressDialogTag);
	}
	
	/**
	 * Also called from onDetach, so a progress dialog does not outlive this fragment; a missing
	 * dialog and IllegalStateException are tolerated as in dismissDialog.
	 */
	public void dismissMessageDialog() {
		FragmentManager fm = getFragmentManager();
		ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fm
				.findFragmentByTag(ProgressDialogFragment.progressDialogTag);
		if (progressDialogFragment != null) {
			try {
				progressDialogFragment.dismissAllowingStateLoss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
    public void onBackKeyPressed(int dialogId, DialogInterface dialog) {
    }	
	
	/**
	 * All four overrides catch ActivityNotFoundException, log it and return, so an intent with no
	 * matching activity is dropped instead of crashing the caller.
	 */
	@Override
	public void startActivity(Intent intent, Bundle options) {
		try {
			super.startActivity(intent, options);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Log.e("PrintStudio", "startActivity: packageName not found");
		}
	}

	@Override
	public void startActivity(Intent intent) {
		try {
			super.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Log.e("PrintStudio", "startActivity: packageName not found");
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		try {
			super.startActivityForResult(intent, requestCode, options);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Log.e("PrintStudio", "startActivityForResult: packageName not found");
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Log.e("PrintStudio", "startActivityForResult: packageName not found");
		}
	}
}
