package com.htc.printstudio.printingcart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its activity on the local broadcasts it is registered for
 * (PRINTSTUDIO_TERMINATE_ORDER_PROCESS, PRINTSTUDIO_FINISH_PRINTING_CART).
 */
public class OrderProcessTerminateReceiver extends BroadcastReceiver {

	final Activity activity;

	public OrderProcessTerminateReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
