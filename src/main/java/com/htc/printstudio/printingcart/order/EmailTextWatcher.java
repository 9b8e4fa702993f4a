/*
 * Watches a text field of the review fragment. Non-empty text enables applyButton, and empty text
 * disables it and hides the promo-code-not-valid message.
 */
package com.htc.printstudio.printingcart.order;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class EmailTextWatcher implements TextWatcher {
    final ReviewOrderFragment fragment;

    EmailTextWatcher(ReviewOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            fragment.applyButton.setEnabled(true);
        } else {
            fragment.applyButton.setEnabled(false);
            fragment.setPromoCodeNotValidVisible(false);
        }
    }
}
