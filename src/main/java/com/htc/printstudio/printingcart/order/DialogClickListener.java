/*
 * Dialog button handler that calls the shipping page's dismissAndReturn for every button,
 * whichever one was pressed.
 */
package com.htc.printstudio.printingcart.order;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final ShippingAddressFragment fragment;

    DialogClickListener(ShippingAddressFragment shippingAddressFragment) {
        this.fragment = shippingAddressFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.dismissAndReturn();
    }
}
