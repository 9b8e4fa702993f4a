package com.htc.printstudio.printingcart.order;

/**
 * Pairs a list position with a quantity for the given checkout fragment.
 */
public class OrderItemRef {
    final CheckoutFragment fragment;
    public int position = -1;
    public int quantity = -1;

    public OrderItemRef(CheckoutFragment orderDataFragment, int pos, int qua) {
        this.fragment = orderDataFragment;
        this.position = pos;
        this.quantity = qua;
    }
}
