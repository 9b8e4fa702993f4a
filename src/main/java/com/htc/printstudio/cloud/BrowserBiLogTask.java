/*
 * Runnable started by Analytics.uploadBrowserData that sends one browser_user event carrying only
 * the account GUID, flushes the logger, and logs a line when debug logging is on.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.util.Log;

import com.htc.BiLogClient.BiLogger;
import com.htc.printstudio.util.AppConfig;

final class BrowserBiLogTask implements Runnable{

    final Context context;
    BrowserBiLogTask(  Context cx){
        context = cx;
    }

    public void run(){
        BiLogger.log("browser_user")
            .addData("GUID", Analytics.getGuid(context))
            .send();
        Analytics.flushLogs();
        if(AppConfig.debugLog) {
            Log.v("PrintStudio", "uploadBrowserBIdata");
        }
    }
}
