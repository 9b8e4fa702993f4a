/*
 * Callback that receives the address data gathered for a chosen contact.
 */
package com.htc.printstudio.printingcart.order;

public interface ContactInfoListener {
    void contactInfoReady(AddressData addressData);
}
