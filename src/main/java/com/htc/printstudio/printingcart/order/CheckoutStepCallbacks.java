/*
 * Checkout step navigation: read the step label, go back, go forward.
 */
package com.htc.printstudio.printingcart.order;

public interface CheckoutStepCallbacks {
    String getStepIndicator();

    void goBackCheckoutStep();

    void goNextCheckoutStep();
}
