/*
 * Two notifications: text became non-empty, or text became empty.
 */
package com.htc.printstudio.printingcart.order;

public interface EmptyTextCallback {
    void onTextNotEmpty();

    void onTextEmpty();
}
