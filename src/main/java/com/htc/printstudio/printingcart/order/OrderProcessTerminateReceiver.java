package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the editor, checkout or cart screen when another product's order or edit process starts
 * (the local broadcasts PRINTSTUDIO_TERMINATE_EDIT_PROCESS, PRINTSTUDIO_TERMINATE_ORDER_PROCESS and
 * PRINTSTUDIO_FINISH_PRINTING_CART).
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
