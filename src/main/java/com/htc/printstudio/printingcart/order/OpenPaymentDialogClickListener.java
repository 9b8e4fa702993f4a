/*
 * A throttled click handler that shows a new PaymentFragment, tagged as coming from the review
 * order screen, in the payment edit dialog slot.
 */
package com.htc.printstudio.printingcart.order;

import android.app.FragmentManager;
import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class OpenPaymentDialogClickListener extends ThrottledClickListener {
    final ReviewOrderFragment fragment;

    OpenPaymentDialogClickListener(ReviewOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        FragmentManager fm = fragment.getFragmentManager();
        PaymentFragment newFragment = PaymentFragment.newInstance(ReviewOrderFragment.reviewOrderTag);
        newFragment.show(fm, PaymentFragment.paymentEditDialogFragmentTag);
    }
}
