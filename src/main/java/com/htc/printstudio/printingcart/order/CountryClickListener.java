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
        // The view must be an HtcRimButton; its label is matched against the country list.
        String charSequence = ((HtcRimButton) view).getText().toString();
        // Falls back to index 0 when the label matches no entry, so an unknown label preselects
        // the first country.
        int i = 0;
        String[] stringArray = this.fragment.getResources().getStringArray(R.array.country_list);
        if (stringArray != null) {
            int i2 = 0;
            while (i2 < stringArray.length) {
                if (stringArray[i2].equals(charSequence)) {
                    i = i2;
                    break;
                }
                i2++;
            }
        }
        this.fragment.showSingleChoiceDialog(R.id.country_btn, i, this.fragment.getTag());
    }
}
