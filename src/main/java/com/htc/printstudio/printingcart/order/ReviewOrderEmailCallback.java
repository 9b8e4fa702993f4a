/*
 * Fills the review screen's email field when an email arrives with type 1. Other types are
 * ignored.
 */
package com.htc.printstudio.printingcart.order;

class ReviewOrderEmailCallback implements com.htc.printstudio.htcaccount.EmailCallback {
    final ReviewOrderFragment fragment;

    ReviewOrderEmailCallback(ReviewOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmail(String email, int type) {
        if (1 == type) {
            fragment.emailAddressEdit.setText(email);
        }
    }
}
