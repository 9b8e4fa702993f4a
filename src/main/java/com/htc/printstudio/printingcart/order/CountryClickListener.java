/*
 * Click handler for the country button. It finds the button's current label in the country_list
 * string array and opens the country single-choice dialog with that entry preselected.
 */
package com.htc.printstudio.printingcart.order;

import android.view.View;

import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;

class CountryClickListener implements View.OnClickListener {
    final ShippingAddressFragment fragment;

    CountryClickListener(ShippingAddressFragment shippingAddressFragment) {
        this.fragment = shippingAddressFragment;
    }

    @Override
    public void onClick(View view) {
        String label = ((HtcRimButton) view).getText().toString();
        int selectedIndex = 0;
        String[] countries = this.fragment.getResources().getStringArray(R.array.country_list);
        if (countries != null) {
            int index = 0;
            // The match is exact. If no entry matches, or the array is null, index 0 stays
            // preselected; a label equal to entry 4 preselects 4.
            while (index < countries.length) {
                if (countries[index].equals(label)) {
                    selectedIndex = index;
                    break;
                }
                index++;
            }
        }
        this.fragment.showSingleChoiceDialog(R.id.country_btn, selectedIndex, this.fragment.getTag());
    }
}
