package com.htc.printstudio.printingcart.usedshippinginfo;

import android.app.Activity;

import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.ShippingInfo;

import java.util.ArrayList;

/**
 * Deletes the given entries, reloads the list, and makes the first remaining entry the default
 * when none is. It then reports through onDeleteFinished from this worker thread.
 */
class SaveShippingInfoTask implements Runnable {
    final ShippingInfoDataFragment owner;
    final Activity activity;
    final ArrayList itemsToDelete;

    SaveShippingInfoTask(ShippingInfoDataFragment owner, Activity activity, ArrayList itemsToDelete) {
        this.owner = owner;
        this.activity = activity;
        this.itemsToDelete = itemsToDelete;
    }

    @Override
    public void run() {
        OrderDataStore dataStore = new OrderDataStore(activity);

        if (dataStore != null) {
            // With null or empty items nothing is deleted, and the current shippingInfos is
            // reported as is.
            if (itemsToDelete != null && itemsToDelete.size() > 0) {
                dataStore.deleteShippingInfos(itemsToDelete);
                owner.shippingInfos = dataStore.getAllShippingInfos();
            }
            // Read once: onDetach may clear the fragment's field while this thread runs.
            ShippingInfoCallbacks callbacks = owner.callbacks;
            if (callbacks != null) {
                // True when no entries are left.
                boolean noneLeft = (owner.shippingInfos == null || owner.shippingInfos.size() == 0);
                // Stays true only if no remaining entry is marked default. Example: entries A
                // (default) and B, A deleted; B is not default, so B is saved as the default and
                // the flag stays true.
                boolean newDefaultSet = true;
                if (owner.shippingInfos != null && owner.shippingInfos.size() > 0) {
                    for (int i = 0; i < owner.shippingInfos.size(); ++i) {
                        ShippingInfo tmp = owner.shippingInfos.get(i);
                        if (tmp != null && tmp.isDefault()) {
                            newDefaultSet = false;
                            break;
                        }
                    }
                    // No remaining entry is the default, so the first one becomes it
                    if (newDefaultSet) {
                        dataStore.saveAsDefaultShippingInfo(owner.shippingInfos.get(0));
                    }
                }
                callbacks.onDeleteFinished(noneLeft, newDefaultSet);
            }

            // Closed only after the callback has run.
            dataStore.closeDatabase();
        }
    }
}
