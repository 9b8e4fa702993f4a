/*
 * Runnable that writes the cart's projects through the given CartManager on whichever thread runs
 * it. saveCart starts a new thread for each save.
 */
package com.htc.printstudio.printingcart;

import com.htc.printstudio.b.CartManager;

class SaveCartTask implements Runnable {
	final PrintingCartDataFragment cartFragment;
	final CartManager cartStore;

	SaveCartTask(PrintingCartDataFragment cartFragment, CartManager cartStore) {
		this.cartFragment = cartFragment;
		this.cartStore = cartStore;
	}

	@Override
	public void run() {
		cartStore.saveProjects();
	}

}
