/*
 * Debug screen with a switch that creates or deletes a sandbox flag file in the app cache
 * directory, and an entry that opens the order-history test screen. onCreateView sets the switch
 * from whether that file exists and passes switch changes to SandboxSwitchListener. It keeps the
 * entry disabled until SandboxCheckTask, run on a separate thread, finds the file and posts
 * EnableTextTask back through a Handler created on the calling thread.
 */
package com.htc.printstudio.debug;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;
import com.htc.lib1.cc.widget.HtcSwitch;
import com.htc.printstudio.R;
import com.htc.printstudio.base.ActionBarDialogFragment;
import com.htc.printstudio.widget.TranslucentLayout;

import java.io.File;

public class DebugFragment extends ActionBarDialogFragment
{

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// The title is only set when a listener is present.
		if(null!=actionBarListener){
			actionBarListener.setActionBarPrimaryText("Debug");		
		}				
		View rootView = inflater.inflate(R.layout.specific_layout_debug, container, false);
		final HtcListItem1LineCenteredText textUseSandbox = (HtcListItem1LineCenteredText)rootView.findViewById(R.id.text_use_sandbox);
		final HtcListItem1LineCenteredText changeShipStatusText = (HtcListItem1LineCenteredText)rootView.findViewById(R.id.text_change_ship_state);
		textUseSandbox.setText("Use sandbox");
		// Stays false if the existence check throws, so the switch then starts unchecked.
		boolean isExists = false;
		try{
			isExists = (new File(rootView.getContext().getCacheDir(), "print_sandbox_env.props")).exists();
		}catch (SecurityException e) {
			Log.e("PrintStudio", "No permission");
			e.printStackTrace();
		}
		final HtcSwitch sandboxSwitch = (HtcSwitch)rootView.findViewById(R.id.switch_btn);
		sandboxSwitch.setChecked(isExists);
		sandboxSwitch.setOnCheckedChangeListener(new SandboxSwitchListener(this, changeShipStatusText));
		changeShipStatusText.setText("ship infomation");
		changeShipStatusText.setOnClickListener(new SandboxSettingsClickListener(this));
		// Disabled at first; it is enabled either when the switch creates the flag file or when
		// the background check finds the file.
		changeShipStatusText.setEnabled(false);
		// Created here in onCreateView, which runs on the UI thread, so the EnableTextTask posted
		// to it touches the view on that thread.
		Handler h = new Handler();
		// Start a worker thread.
		SandboxCheckTask r = new SandboxCheckTask(this, changeShipStatusText, h);      
		new Thread(r).start();
		return rootView;
	}
	
	
	@Override
	public void onDetach() 
	{		
		super.onDetach();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();
		if(activity != null) {
			// The inset settings are only applied when the host activity's layout contains this
			// view.
			TranslucentLayout overLapLayout = (TranslucentLayout) activity.findViewById(R.id.htcoverlaplayout);
			if(overLapLayout != null) {
				overLapLayout.setInsetStatusBar(false);
				overLapLayout.setInsetActionbarTop(true);
			}
		}
	}

}
