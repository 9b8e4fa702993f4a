/*
 * Handles the cancel button in the delete screen's footer. It clears the shared selection when
 * callbacks are attached, so a later delete screen starts unchecked, then pops back to the picker.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShippingInfoListFragment fragment;

	CancelClickListener(ShippingInfoListFragment f){
        this.fragment = f;
    }

    @Override
    public void onClick(View view) {
        if (fragment.callbacks != null) {
            fragment.callbacks.clearSelection();
        }
        fragment.getFragmentManager().popBackStack();
    }
}
