package com.htc.printstudio.printingcart.order;

/**
 * This interface provides callbacks to inform checkout step changes.
 */
public interface CheckoutStepListener {

	/**
	 * Notifies the listener that a checkout step is started.
	 */
	public void onCheckoutStepStarted();

	/**
	 * Notifies the listener that a checkout step is finished.
	 */
	public void onCheckoutStepFinished();

	/**
	 * Notifies the listener that a checkout step is cancelled.
	 */
	public void onCheckoutStepCancelled();
}
