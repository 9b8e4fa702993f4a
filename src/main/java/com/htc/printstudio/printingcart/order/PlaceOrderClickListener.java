/*
 * Handles the place-order button. It checks the network and the email field, shows a progress
 * dialog, stores the email on the order and in PrintUtils, starts the order through the fragment's
 * callbacks, and pauses the checkout timeout so it does not fire while the order is sent.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.listener.ThrottledClickListener;
import com.htc.printstudio.util.PrintUtils;

import java.util.regex.Pattern;

class PlaceOrderClickListener extends ThrottledClickListener {
    final ReviewOrderFragment fragment;

    PlaceOrderClickListener(ReviewOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        // The keyboard is hidden even when one of the checks below then stops the order.
        fragment.hideKeyboard();
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // Each failed check shows its own dialog and stops here. All three checks are skipped
            // when the fragment has no activity.
            if (!PrintUtils.isNetworkConnected(activity)) {
                fragment.showDialog(R.id.alertdialog_id_review_order_no_network, ReviewOrderFragment.reviewOrderTag);
                return;
            }
            if (TextUtils.isEmpty(fragment.emailAddressEdit.getText().toString())) {
                fragment.showDialog(R.id.alertdialog_id_email_empty, ReviewOrderFragment.reviewOrderTag);
                return;
            }
            String regex = "\\A([^@\\.]|[^@\\.]([^@\\s]*)[^@\\.])@([^@\\s]+\\.)+[^@\\s]+\\z";
            Pattern emailPattern = Pattern.compile(regex);
            if (!emailPattern.matcher(fragment.emailAddressEdit.getText().toString()).find()) {
                fragment.showDialog(R.id.alertdialog_id_email_invalid, ReviewOrderFragment.reviewOrderTag);
                return;
            }
        }
        if (fragment.reviewOrderCallbacks != null) {
            // The progress dialog is shown before placeOrder is called.
            fragment.showMessageDialog(R.id.progressdialog_id_place_order, ReviewOrderFragment.reviewOrderTag);
            String email = fragment.emailAddressEdit.getText().toString();
            if (!TextUtils.isEmpty(email)) {
                fragment.reviewOrderCallbacks.setEmail(email);
                Activity activity1 = fragment.getActivity();
                if (activity1 != null) {
                    PrintUtils.updateEmailAddress(email, activity1);
                }
            }
            fragment.reviewOrderCallbacks.placeOrder();
            if (fragment.navigationCallbacks != null) {
                fragment.navigationCallbacks.pauseSecurityCheckoutTimer();
            }
        }
    }
}
