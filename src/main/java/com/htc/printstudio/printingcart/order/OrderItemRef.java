/*
 * Pairs a position with a quantity for a checkout fragment; both fields default to -1.
 */
package com.htc.printstudio.printingcart.order;

public class OrderItemRef {
    final CheckoutFragment fragment;
    public int position = -1;
    public int quantity = -1;

    public OrderItemRef(CheckoutFragment orderDataFragment, int position, int quantity) {
        this.fragment = orderDataFragment;
        this.position = position;
        this.quantity = quantity;
    }
}
