/*
 * Runs on the fragment's handler and attaches the collected account emails as auto-complete
 * suggestions for the email field.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;

import com.htc.printstudio.widget.AutoCompleteAdapter;

import java.util.ArrayList;

class SetEmailAdapterRunnable implements Runnable {
    final ArrayList emails;
    final LoadEmailSuggestionsRunnable runnable;

    SetEmailAdapterRunnable(LoadEmailSuggestionsRunnable runnable, ArrayList emails) {
        this.runnable = runnable;
        this.emails = emails;
    }

    @Override
    public void run() {
        Activity activity = runnable.fragment.getActivity();
        // Skipped when the activity is gone or finishing, since the adapter needs a live activity
        // context.
        if (activity != null && !activity.isFinishing()) {
            AutoCompleteAdapter adapter = new AutoCompleteAdapter(activity, emails);
            if (runnable.fragment.emailAddressEdit != null) {
                // With a threshold of 1, suggestions appear after the first typed character.
                runnable.fragment.emailAddressEdit.setThreshold(1);
                runnable.fragment.emailAddressEdit.enableDropDownMinWidth(false);
                runnable.fragment.emailAddressEdit.setAdapter(adapter);
            }
        }
    }
}
