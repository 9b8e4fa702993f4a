/*
 * Runnable started by Analytics.uploadEditData. It maps the layout id to a vendor product id,
 * sends an edit_behavior event listing the recorded edit actions, and then empties that list.
 * Sending and clearing both happen inside Analytics.lock, so an action recorded at the same moment
 * ends up either in this event or in the pending list for the next one.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.util.Log;

import com.htc.BiLogClient.BiLogger;
import com.htc.printstudio.cloud.api.CloudOrderService;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.CodedException;

final class EditBiLogTask implements Runnable{

    final Context context;
    final int layoutId;
    final int  creatingType;
    EditBiLogTask(Context cx, int templateId, int type){
        context = cx;
        layoutId = templateId;
        creatingType = type;
    }

    public void run() {
        CloudVendor cloudVendor = new CloudOrderService();
        try{
            int vendorProductId = cloudVendor.getVendorProductIdByLayoutId(layoutId);
            synchronized (Analytics.lock) {
                BiLogger.log("edit_behavior")
                        .addData("GUID", Analytics.getGuid(context))
                        .addData("productID", vendorProductId)
                        .addData("creating_type", creatingType)
                        .addData("edit_action_list", Analytics.joinWithComma(Analytics.pendingEdits))
                        .send();

                Analytics.pendingEdits.clear();
            }
        }catch(CodedException e){
            e.printStackTrace();
        }
        Analytics.flushLogs();
        if(AppConfig.debugLog) {
            Log.v("PrintStudio", "uploadBrowserBIdata");
        }
    }
}
