/*
 * Results that the data fragment's worker threads report to the host activity.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

public interface ShippingInfoCallbacks {
    void refreshList();
    void onDeleteFinished(boolean noneLeft, boolean newDefaultSet);
}
