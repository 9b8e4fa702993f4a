/*
 * Runnable that reads the current shipping info from the callbacks and stores it as the default.
 * With null callbacks it does nothing.
 */
package com.htc.printstudio.printingcart.order;

class SaveShippingInfoTask implements Runnable {
    final ShippingAddressFragment presenter;
    final ShippingCallbacks shippingCallbacks;

    SaveShippingInfoTask(ShippingAddressFragment shippingAddressFragment, ShippingCallbacks shippingCallbacks) {
        this.presenter = shippingAddressFragment;
        this.shippingCallbacks = shippingCallbacks;
    }

    @Override
    public void run() {
        if (this.shippingCallbacks != null) {
            this.shippingCallbacks.saveDefaultShippingInfo(this.shippingCallbacks.getShippingInfo());
        }
    }
}
