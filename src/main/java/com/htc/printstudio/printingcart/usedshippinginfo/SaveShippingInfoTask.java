package com.htc.printstudio.printingcart.usedshippinginfo;

import android.app.Activity;

import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.ShippingInfo;

import java.util.ArrayList;

/**
 * Deletes the given entries, reloads the list, and makes the first remaining entry the default
 * when none is. It then reports through onSaveFinished from this worker thread.
 */
class SaveShippingInfoTask implements Runnable {
    final ShippingInfoDataFragment owner;
    final Activity activity;
    final ArrayList newItems;

    SaveShippingInfoTask(ShippingInfoDataFragment owner, Activity activity, ArrayList newItems) {
        this.owner = owner;
        this.activity = activity;
        this.newItems = newItems;
    }

    @Override
    public void run() {
        OrderDataStore dataSotre = new OrderDataStore(activity);

        if (dataSotre != null) {
            // With null or empty items nothing is deleted, and the current shippingInfos is
            // reported as is.
            if (newItems != null && newItems.size() > 0) {
                dataSotre.deleteShippingInfos(newItems);
                owner.shippingInfos = dataSotre.getAllShippingInfos();
            }
            if (owner.callbacks != null) {
                // True when no entries are left.
                boolean _defaultPreviously = (owner.shippingInfos == null || owner.shippingInfos.size() == 0);
                // Stays true only if no remaining entry is marked default. Example: entries A
                // (default) and B, A deleted; B is not default, so B is saved as the default and
                // the flag stays true.
                boolean selectedIsDefault = true;
                if (owner.shippingInfos != null && owner.shippingInfos.size() > 0) {
                    for (int i = 0; i < owner.shippingInfos.size(); ++i) {
                        ShippingInfo tmp = owner.shippingInfos.get(i);
                        if (tmp != null && tmp.isDefault()) {
                            selectedIsDefault = false;
                            break;
                        }
                    }
                    // No remaining entry is the default, so the first one becomes it
                    if (selectedIsDefault) {
                        dataSotre.saveAsDefaultShippingInfo(owner.shippingInfos.get(0));
                    }
                }
                owner.callbacks.onSaveFinished(_defaultPreviously, selectedIsDefault);
            }

            // Closed only after the callback has run.
            dataSotre.closeDatabase();
        }
    }
}
