/*
 * Throttled handler for the promo code button. After hiding the keyboard, it either shows the
 * no-network alert or, when callbacks exist and the code is non-empty, shows the verifying
 * progress dialog and asks the callbacks to verify the code.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.listener.ThrottledClickListener;
import com.htc.printstudio.util.PrintUtils;

class PromoCodeClickListener extends ThrottledClickListener {
    final ReviewOrderFragment fragment;

    PromoCodeClickListener(ReviewOrderFragment reviewOrderFragment) {
        this.fragment = reviewOrderFragment;
    }

    @Override
    public void onSingleClick(View view) {
        this.fragment.hideKeyboard();
        Activity activity = this.fragment.getActivity();
        // When the activity is null, the network check is skipped and the code goes straight to
        // verification.
        if (activity != null && !PrintUtils.isNetworkConnected(activity)) {
            this.fragment.showDialog(R.id.alertdialog_id_review_order_no_network, ReviewOrderFragment.reviewOrderTag);
        } else if (this.fragment.reviewOrderCallbacks != null) {
            String obj = this.fragment.promoCodeEdit.getText().toString();
            // An empty field does nothing and shows no dialog.
            if (!TextUtils.isEmpty(obj)) {
                this.fragment.showMessageDialog(R.id.progressdialog_id_verify_promo, ReviewOrderFragment.reviewOrderTag);
                this.fragment.reviewOrderCallbacks.verifyPromoCode(obj);
            }
        }
    }
}
