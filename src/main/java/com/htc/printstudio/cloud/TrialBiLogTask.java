/*
 * Runnable started by Analytics.uploadTrialData that maps the layout id to a vendor product id and
 * sends one trial_user event with the GUID, that id and the creating type. If the lookup throws
 * CodedException, the trace is printed and no event is sent, but the logger is still flushed and
 * the debug line still written.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.util.Log;

import com.htc.BiLogClient.BiLogger;
import com.htc.printstudio.cloud.api.CloudOrderService;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.CodedException;

final class TrialBiLogTask implements Runnable{

    final Context context;
    final int layoutId;
    final int creatingType;

    TrialBiLogTask(Context cx, int templateId , int cType){
        context = cx;
        layoutId =  templateId;
        creatingType = cType;
    }

    public void run(){
        CloudVendor cloudVendor = new CloudOrderService();
        try{
            int vendorProductId = cloudVendor.getVendorProductIdByLayoutId(layoutId);
            BiLogger.log("trial_user")
                    .addData("GUID", Analytics.getGuid(context))
                    .addData("productID",vendorProductId)
                    .addData("creating_type", creatingType)
                    .send();
        }catch(CodedException e){
            e.printStackTrace();
        }
        Analytics.flushLogs();
        if(AppConfig.debugLog) {
            Log.v("PrintStudio", "uploadTrialBIdata");
        }
    }
}
