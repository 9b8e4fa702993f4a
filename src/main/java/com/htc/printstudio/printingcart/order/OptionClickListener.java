/*
 * Click handler for the state button. It looks up the button's label among the state names of the
 * currently selected country and opens the state single-choice dialog with that entry preselected.
 */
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
        String label = ((HtcRimButton) view).getText().toString();
        int selectedIndex = 0;
        int stateButtonId = this.fragment.getStateArrayResId();
        String[] states = this.fragment.getStateNames(this.fragment.getCountryIndex());
        if (states != null) {
            int index = 0;
            // The match is exact. If no name matches, or the list is null, index 0 stays
            // preselected.
            while (index < states.length) {
                if (states[index].equals(label)) {
                    selectedIndex = index;
                    break;
                }
                index++;
            }
        }
        this.fragment.showSingleChoiceDialog(stateButtonId, selectedIndex, this.fragment.getTag());
    }
}
