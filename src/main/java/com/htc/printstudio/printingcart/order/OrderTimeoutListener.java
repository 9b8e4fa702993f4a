/*
 * Two no-argument callbacks for checking order state and reporting a timeout.
 */
package com.htc.printstudio.printingcart.order;

public interface OrderTimeoutListener {
    void checkOrderDataFragment();

    void orderProcessTimeout();
}
