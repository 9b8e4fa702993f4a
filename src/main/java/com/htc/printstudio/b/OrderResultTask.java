/*
 * Applies a placing result to the cart while holding the CartManager singleton's lock. A result of
 * 1 runs startOver, and once the total quantity is zero or less it unregisters and clears the
 * shared receiver. Any other result reloads the cart.
 */
package com.htc.printstudio.b;

import android.content.Context;
import android.util.Log;

class OrderResultTask implements Runnable {

	final OrderResultReceiver receiver;
	final int resultCode;
	
	OrderResultTask(OrderResultReceiver receiver, int resultCode) {
		this.receiver = receiver;
		this.resultCode = resultCode;
	}
	
	@Override
	public void run() {

		synchronized(CartManager.instance) {
			if (1 == resultCode) {
				CartManager.instance.startOver();
				if (CartManager.receiver != null && receiver.manager.getCartSize() <= 0) {
					Context context = receiver.manager.contextRef.get();
					if (context != null) {
						context.unregisterReceiver(CartManager.receiver);
						CartManager.receiver = null;
					}
				}
			} else {
				Log.d("PrintStudio", "Got placing order fail intent");
				receiver.manager.refresh();
			}
		}
	}
	
}
