/*
 * Posted by AddProductTask to the fragment's main-thread handler. It refreshes the cart badge only
 * while the activity is attached and not finishing, and the callbacks are still set.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.app.Activity;

class UpdateCartIconTask implements Runnable {
    final AddProductTask addProductTask;

    UpdateCartIconTask(AddProductTask addProductTask) {
        this.addProductTask = addProductTask;
    }

    @Override
    public void run() {
        Activity activity = addProductTask.dataFragment.getActivity();
        if (activity != null
                && !activity.isFinishing()
                && addProductTask.dataFragment.callbacks != null) {
            addProductTask.dataFragment.callbacks.updatePrintingcartIconNum();
        }
    }
}
