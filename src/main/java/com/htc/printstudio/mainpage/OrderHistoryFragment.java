/*
 * Shows the order history as an expandable list, with orders taken from the host activity through
 * OrderHistoryProvider.getOrderHistory. showOrderList builds the adapter once per created view and
 * otherwise refreshes it, switching to an empty view when there are no orders. Upload start,
 * complete and fail broadcasts reach UploadCompleteReceiver, which is registered on attach and
 * unregistered on detach. A result for request 1000 with update_history_ui_result true asks the
 * activity to reload orders from the database.
 */
package com.htc.printstudio.mainpage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.htc.lib1.cc.widget.HtcEmptyView;
import com.htc.lib1.cc.widget.HtcExpandableListView;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.widget.TranslucentLayout;

import java.util.List;

public class OrderHistoryFragment extends
com.htc.printstudio.base.PrintingCartFragment {
	private OrderHistoryAdapter adapter;
	private HtcExpandableListView listView;
	/**
	 * Snapshot of the host's order list, replaced each time showOrderList runs.
	 */
	List<Order> orders;

	private HtcEmptyView emptyView = null;
	private ViewStub emptyStub = null;
	View rootView = null;
	OrderHistoryProvider callbacks;
	private IntentFilter filter = null;
	/**
	 * Created with the fragment so the same instance is both registered and later unregistered.
	 */
	private BroadcastReceiver receiver = new UploadCompleteReceiver(this);

	@Override // android.app.Fragment
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The filter doubles as a registered flag: it is set here and cleared on unregister, so a
		// second attach without a detach does not register twice.
		if (this.filter == null && activity != null) {
			this.filter = new IntentFilter();
			this.filter.addAction("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_COMPLETE");
			this.filter.addAction("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_FAIL");
			this.filter.addAction("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_START");

			// Only senders holding the ACCESS_PRINT_STUDIO permission can deliver these
			// broadcasts.
			activity.registerReceiver(this.receiver, this.filter, "com.htc.permission.ACCESS_PRINT_STUDIO", null);
		}

		try {
			this.callbacks = (OrderHistoryProvider) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OrderHistoryCallbacks");
		}
	}

	@Override // android.app.Fragment
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (this.actionBarListener != null) {
			this.actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.order_history_title));
		}

		setCreateButtonVisible(true);

		// The view must exist before showOrderList, which does nothing while rootView is null.
		rootView = inflater.inflate(R.layout.specific_order_history, container, false);
		this.listView = (HtcExpandableListView) rootView.findViewById(R.id.list);
		// Reset so a recreated view gets its own adapter and inflates a new empty view from its
		// own stub, instead of keeping ones tied to the previous layout.
		this.emptyView = null;
		this.adapter = null;

		showOrderList();

		setupTrademark(rootView);

		return rootView;
	}

	@Override // android.app.Fragment
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override // android.app.Fragment
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();
		if (activity != null) {
			// If the activity's overlay layout is found, its status bar inset is turned off and
			// its action bar top inset turned on.
			TranslucentLayout overlapLayout = (TranslucentLayout) activity.findViewById(R.id.htcoverlaplayout);
			if (overlapLayout != null) {
				overlapLayout.setInsetStatusBar(false);
				overlapLayout.setInsetActionbarTop(true);
			}
		}
	}

	@Override // android.app.Fragment
	public void onDetach() {
		super.onDetach();

		Activity activity = getActivity();
		// Unregisters only if registration happened; the filter is cleared first so a repeat call
		// does nothing.
		if (this.filter != null && activity != null) {
			this.filter = null;
			activity.unregisterReceiver(this.receiver);
		}

		this.callbacks = null;
	}

	@Override
	public void onDialogDismissWithData(int dialogId, DialogInterface dialog, int witch, Bundle data) {
	}

	private void showEmptyState(View view, boolean hasOrders) {
		// A ViewStub can be inflated only once, so the inflated empty view is cached until
		// onCreateView resets it.
		if (this.emptyView == null) {
			this.emptyStub = (ViewStub) view.findViewById(R.id.history_emptyview);
			this.emptyView = (HtcEmptyView) this.emptyStub.inflate();
		}
		if (hasOrders) {
			this.listView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
		} else {
			this.listView.setVisibility(View.GONE);
			this.emptyView.setText(getResources()
					.getString(R.string.order_history_no_orders));
			this.emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void setupTrademark(View view) {
		if (view != null) {
			HtcListItemSeparator pinholeIcon = (HtcListItemSeparator) view.findViewById(R.id.print_pinhole_trademark);
			pinholeIcon.setSeparatorWithPowerBy();
			pinholeIcon.setIcon(0, R.drawable.icon_indicator_pinhole);
			pinholeIcon.setVisibility(View.VISIBLE);
		}
	}

	public void refreshOrderList() {
		showOrderList();
	}

	private void showOrderList() {
		// Starts true, but when callbacks or rootView is null the whole block, including the empty
		// state, is skipped.
		boolean hasOrders = true;
		if (this.callbacks != null && this.rootView != null) {
			this.orders = this.callbacks.getOrderHistory();
			// A null list is treated the same as an empty one.
			if (this.orders == null || this.orders.size() <= 0) {
				hasOrders = false;
			}
			if (hasOrders) {
				// The adapter is created once per view and groups expanded only then; later calls just
				// refresh the data.
				if (this.adapter == null && this.listView != null) {
					this.adapter = new OrderHistoryAdapter(this, this.rootView.getContext());
					this.listView.setAdapter(this.adapter);
					this.listView.setFastScrollEnabled(true);

					// One group per order; with three orders, groups 0, 1 and 2 are expanded.
					for (int i = 0; i < this.orders.size(); i++) {
						this.listView.expandGroup(i);
					}
					this.listView.setOnGroupClickListener(new OrderGroupClickListener(this));
					this.listView.setOnChildClickListener(new OrderChildClickListener(this));
				} else if (this.adapter != null) {
					this.adapter.notifyDataSetChanged();
				}
			}
			// Called on every path with a view, so list and empty-view visibility always match the
			// current data.
			showEmptyState(this.rootView, hasOrders);
		}
	}

	@Override // android.app.Fragment
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 is the only one handled; all others are ignored.
		switch (requestCode) {
		case 1000:
			// A reload from the database happens only when the result extra is true.
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				boolean mUpdated = data.getBooleanExtra("update_history_ui_result", false);
				if (mUpdated && this.callbacks != null) {
					this.callbacks.getOrderHistoryFromDB();
				}
			}
			break;
		}
	}
}
