/*
 * Main-thread step after the add-to-cart work: opens the cart screen with request code 77, which
 * onActivityResult handles, unless the fragment's activity is gone or finishing.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.content.Intent;

import com.htc.printstudio.printingcart.PrintingCartActivity;

class OpenCartRunnable implements Runnable {
    final AddToCartTask task;

    OpenCartRunnable(AddToCartTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Activity activity = this.task.fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            this.task.fragment.startActivityForResult(new Intent(activity, PrintingCartActivity.class), 77);
        }
    }
}
