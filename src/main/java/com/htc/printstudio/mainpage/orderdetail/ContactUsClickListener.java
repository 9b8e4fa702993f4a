package com.htc.printstudio.mainpage.orderdetail;

import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * This class used a click listener for contact us button in order detail page.
 */
class ContactUsClickListener extends ThrottledClickListener {
    private final OrderDetailFragment fragment;

    ContactUsClickListener(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Opens an email whose subject is the contact-us text, formatted with the bound order number.
     */
    @Override
    public void onSingleClick(View view) {
        fragment.sendContactEmail(R.string.contact_us_msg_subject);
    }
}
