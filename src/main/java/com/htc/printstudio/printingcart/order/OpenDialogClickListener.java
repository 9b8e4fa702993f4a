/*
 * A throttled click handler that shows a new ShippingAddressFragment, tagged as coming from the
 * review order screen, as an edit dialog.
 */
package com.htc.printstudio.printingcart.order;

import android.app.FragmentManager;
import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class OpenDialogClickListener extends ThrottledClickListener {
    final ReviewOrderFragment fragment;

    OpenDialogClickListener(ReviewOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        FragmentManager fm = fragment.getFragmentManager();
        ShippingAddressFragment newFragment = ShippingAddressFragment
                .newInstance(ReviewOrderFragment.reviewOrderTag);
        newFragment.show(fm, ShippingAddressFragment.EDIT_DIALOG_TAG);
    }
}
