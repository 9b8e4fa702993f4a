/*
 * Retained fragment that owns the order history data for its activity. It loads orders from the
 * local store on a worker thread and starts cloud sync and image upload through a CloudTaskSender.
 * Sync replies arrive on OrderHistoryHandler via a Messenger. The attached activity must implement
 * OrderHistoryCallbacks, which is told when a load completes.
 */
package com.htc.printstudio.mainpage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;

import com.htc.printstudio.b.CloudTaskSender;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.util.PrintUtils;

import java.util.List;

public class OrderHistoryDataFragment extends com.htc.printstudio.base.RetainedFragment {

	/**
	 * Reply channel handed to the sync task; it is created in onCreate, so syncOrderHistory does
	 * nothing before then.
	 */
	private Messenger messenger = null;
	OrderHistoryCallbacks callbacks;
	/**
	 * Handler bound to the thread that ran onCreate; LoadOrderHistoryTask posts completion through
	 * it.
	 */
	Handler handler = null;
	List<Order> orderHistory = null;
	CloudTaskSender syncClient;

	@Override // android.app.Fragment
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity != null) {
			// The sender is rebuilt on every attach and cleared on detach, so sync and upload
			// depend on the fragment being attached.
			this.syncClient = new CloudTaskSender(activity);
		}
		try {
			this.callbacks = (OrderHistoryCallbacks) activity;
		} catch (ClassCastException e) {
			// Rethrown with the activity's name so a host that lacks the interface fails at attach
			// time.
			throw new ClassCastException(activity.toString()
					+ " must implement GetOrderHistoryFromDBDataCallbacks");
		}
	}

	@Override // android.app.Fragment
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderHistoryHandler handler2 = new OrderHistoryHandler(this);
		if (handler2 != null) {
			this.messenger = new Messenger(handler2);
		}
		this.handler = new Handler();
		// An initial load starts as soon as the fragment is created.
		loadOrderHistory();
	}

	@Override // android.app.Fragment
	public void onDetach() {
		super.onDetach();
		this.syncClient = null;
		this.callbacks = null;
	}

	@Override // android.app.Fragment
	public void onDestroy() {
		super.onDestroy();

		if (this.orderHistory != null) {
			this.orderHistory.clear();
			this.orderHistory = null;
		}
	}

	public void loadOrderHistory() {
		Activity activity = getActivity();
		if (activity != null) {
			// Without storage permission nothing is loaded and the callbacks never fire.
			if (PrintUtils.hasStoragePermissions(activity)) {
				Thread thread = new Thread(new LoadOrderHistoryTask(this, activity));
				thread.start();
			}
		}
	}

	public void uploadImage(final String orderId) {
		new Thread(new UploadImageTask(this, orderId)).start();
	}

	public List<Order> getOrderHistory() {
		if (this.orderHistory != null) {
			return this.orderHistory;
		} else {
			return null;
		}
	}

	public void syncOrderHistory() {
		// Copied to locals so the null checks and the task see the same references even if
		// onDetach clears syncClient in between.
		Messenger messenger2 = this.messenger;
		CloudTaskSender localSyncClient = this.syncClient;
		if (localSyncClient != null && messenger2 != null) {
			new Thread(new SyncOrderHistoryTask(this, localSyncClient, messenger2)).start();
		}
	}
}
