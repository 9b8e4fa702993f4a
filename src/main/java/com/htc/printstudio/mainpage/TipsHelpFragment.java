/*
 * Dialog-style fragment that lists tips and help entries. onCreateView sets the action bar title,
 * inflates the layout and wires a TipsHelpAdapter and a TipsHelpItemClickListener to its list
 * view. onActivityCreated adjusts the activity's overlay insets. The adapter field is
 * package-visible because the click listener reads it to map positions to resource ids.
 */
package com.htc.printstudio.mainpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.htc.lib1.cc.widget.HtcListView;
import com.htc.printstudio.R;
import com.htc.printstudio.widget.TranslucentLayout;

public class TipsHelpFragment extends com.htc.printstudio.base.ActionBarDialogFragment {
	ListAdapter adapter;
	private HtcListView listView;

	@Override // android.app.Fragment
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override // android.app.Fragment
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title is set only when an action bar listener is present.
		if (this.actionBarListener != null) {
			this.actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.nn_tips_help));
		}
		View view = inflater.inflate(R.layout.specific_layout_tips_help, container, false);
		this.listView = (HtcListView) view.findViewById(R.id.listview);
		// If the layout has no list view, the adapter stays null, and TipsHelpItemClickListener
		// checks for that before acting.
		if (this.listView != null) {
			this.adapter = new TipsHelpAdapter(this, view.getContext());
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(new TipsHelpItemClickListener(this));
		}

		return view;
	}

	@Override // android.app.Fragment
	public void onDetach() {
		super.onDetach();
	}

	@Override // android.app.Fragment
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();
		if (activity != null) {
			// The overlay layout is looked up in the activity's hierarchy; when found, its status
			// bar inset is turned off and its action bar top inset turned on.
			TranslucentLayout overlapLayout = (TranslucentLayout) activity.findViewById(R.id.htcoverlaplayout);
			if (overlapLayout != null) {
				overlapLayout.setInsetStatusBar(false);
				overlapLayout.setInsetActionbarTop(true);
			}
		}
	}
}
