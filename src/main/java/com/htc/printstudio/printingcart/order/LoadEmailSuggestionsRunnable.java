/*
 * Gathers the account emails and, when there are any, posts a SetEmailAdapterRunnable to the
 * fragment's handler so the suggestions are attached on that handler's thread.
 */
package com.htc.printstudio.printingcart.order;

import com.htc.printstudio.util.PrintUtils;

import java.util.ArrayList;

class LoadEmailSuggestionsRunnable implements Runnable {
    final ReviewOrderFragment fragment;

    LoadEmailSuggestionsRunnable(ReviewOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ArrayList<String> emails = PrintUtils.getAccountEmails(fragment.getActivity());
        // A null or empty list posts nothing, so the field keeps having no suggestions.
        if (emails != null && emails.size() > 0) {
            fragment.handler.post(new SetEmailAdapterRunnable(this, emails));
        }
    }
}
