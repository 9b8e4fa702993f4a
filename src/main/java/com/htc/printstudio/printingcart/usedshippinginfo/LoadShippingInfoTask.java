/*
 * Worker-thread task that reads every stored shipping entry into the data fragment, then asks the
 * attached callbacks to refresh the list. The field is assigned before refreshList, so the UI
 * reads the new data, and the database is closed last.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

import android.app.Activity;

import com.htc.printstudio.datamodel.OrderDataStore;

class LoadShippingInfoTask implements Runnable {
    final ShippingInfoDataFragment owner;
    final Activity activity;

    LoadShippingInfoTask(ShippingInfoDataFragment owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        OrderDataStore dataStore = new OrderDataStore(activity);
        if (dataStore != null) {
            owner.shippingInfos = dataStore.getAllShippingInfos();
            // After onDetach callbacks is null, so the loaded data is still stored but no refresh
            // is posted.
            if (owner.callbacks != null) {
                owner.callbacks.refreshList();
            }
            dataStore.closeDatabase();
        }
    }
}
