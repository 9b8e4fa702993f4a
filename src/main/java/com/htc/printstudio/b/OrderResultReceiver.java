/*
 * Listens for the placing-end broadcast and hands its ORDER_RESULT extra to an OrderResultTask on
 * a new thread, so the cart's store work runs off the thread that calls onReceive. The extra
 * defaults to 0 when it is absent.
 */
package com.htc.printstudio.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class OrderResultReceiver extends BroadcastReceiver {
	
	final CartManager manager;
	
	OrderResultReceiver(CartManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onReceive(Context context, Intent data) {
		
		if (data == null) {
			Log.e("PrintStudio", "Cart manager, intent is null");
			return;
		}
		String action = data.getAction();
		if (action == null) {
			Log.e("PrintStudio", "Cart manager, action is null");
			return;
		}
		if (action.equals("com.htc.intent.action.PRINTSTUDIO_PLACING_END")) {
			int resultCode = data.getIntExtra("ORDER_RESULT", 0);
			new Thread(new OrderResultTask(this, resultCode)).start();
		}
	}
	
}
