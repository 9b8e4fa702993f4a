/*
 * Single callback asking the implementer to pause a checkout timer.
 */
package com.htc.printstudio.printingcart.order;

public interface SecurityCheckoutListener {
    void pauseSecurityCheckoutTimer();
}
