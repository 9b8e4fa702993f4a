/*
 * Shows the About screen as an action-bar dialog fragment. onCreateView sets the host's action-bar
 * title through the inherited actionBarListener, inflates the about layout and, when that layout
 * has a list view, attaches an AboutAdapter and an AboutItemClickListener that both receive this
 * fragment. Once the host activity exists, onActivityCreated changes the host's TranslucentLayout
 * so it is inset below the action bar but not below the status bar.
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
import com.htc.printstudio.base.ActionBarDialogFragment;
import com.htc.printstudio.widget.TranslucentLayout;

public class AboutFragment extends ActionBarDialogFragment {
    public static final int[] versionStringIds = new int[] {
            R.string.print_studio_version
    };

    private HtcListView listView;
    ListAdapter listAdapter;

    @Override
    public void onAttach( Activity activity ){
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // actionBarListener may be null when no host listener has been set, so the title update is
        // skipped instead of failing.
        if(actionBarListener != null){
            actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.pr_about));
        }
        final View contentView = inflater.inflate(R.layout.specific_layout_about, container, false);

        listView = (HtcListView) contentView.findViewById(R.id.listview);

        // Without the list the fragment still returns its view, just with no entries and no click
        // handling.
        if (listView != null) {
            listAdapter = new AboutAdapter(this, contentView.getContext());
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AboutItemClickListener(this));
        }

        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Activity activity = this.getActivity();
        if(activity!=null){
            // Searched in the activity's own view tree, not in contentView, because the overlap
            // layout belongs to the host window.
            TranslucentLayout translucentLayout = (TranslucentLayout)activity.findViewById(R.id.htcoverlaplayout);
            if(translucentLayout!=null){
                translucentLayout.setInsetStatusBar(false);
                translucentLayout.setInsetActionbarTop(true);
            }
        }
    }
}
