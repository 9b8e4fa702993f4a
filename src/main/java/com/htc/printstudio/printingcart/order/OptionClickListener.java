package com.htc.printstudio.printingcart.order;

import android.view.View;

import com.htc.lib1.cc.widget.HtcRimButton;

class OptionClickListener implements View.OnClickListener {
    final ShippingAddressFragment fragment;

    OptionClickListener(ShippingAddressFragment shippingAddressFragment) {
        this.fragment = shippingAddressFragment;
    }

    @Override
    public void onClick(View view) {
        String charSequence = ((HtcRimButton) view).getText().toString();
        int i = 0;
        // The state list depends on the current country index. The dialog preselects the matching
        // state, or index 0 if none match or the list is null.
        int stateButtonId = this.fragment.getStateArrayResId();
        String[] states = this.fragment.getStateNames(this.fragment.getCountryIndex());
        if (states != null) {
            int i2 = 0;
            while (i2 < states.length) {
                if (states[i2].equals(charSequence)) {
                    i = i2;
                    break;
                }
                i2++;
            }
        }
        this.fragment.showSingleChoiceDialog(stateButtonId, i, this.fragment.getTag());
    }
}
