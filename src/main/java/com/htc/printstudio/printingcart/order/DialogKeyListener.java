package com.htc.printstudio.printingcart.order;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final ShippingAddressFragment fragment;

    DialogKeyListener(ShippingAddressFragment shippingAddressFragment) {
        this.fragment = shippingAddressFragment;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Back is consumed on both down and up, so the dialog's default back
        // handling never runs. Other keys pass through.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back key released: leave the page and close the dialog
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    this.fragment.dismissAndReturn();
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
