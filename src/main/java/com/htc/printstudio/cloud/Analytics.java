/*
 * Builds analytics events for several kinds of user and uploads each one on a new background
 * thread, so the public upload methods return at once. Each upload method checks its inputs and
 * then hands its arguments to one Runnable task class; that task builds a BiLogger event, sends it
 * and flushes. Edit actions are collected in the shared pendingEdits list under lock until the
 * edit task reads the list and clears it under the same lock.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.htc.BiLogClient.BiLogger;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.htcaccount.HtcAccountManager;

import java.util.List;
import java.util.Vector;

public class Analytics {

    /**
     * Guards pendingEdits so that adding an action cannot interleave with the edit task's
     * join-then-clear, which also synchronizes on this object.
     */
    final static Object lock = new Object();

    /**
     * Holds the distinct edit action names recorded since the last edit upload, in the order they
     * were first recorded.
     */
    static Vector<String/*edit action list*/>pendingEdits = new Vector<String>();

    /**
     * Creates a new account manager on each call; the value is sent as the GUID field of every
     * event.
     */
    static String getGuid(Context applicationContext){
        HtcAccountManager htcAccountMgr = new HtcAccountManager(applicationContext);
        return htcAccountMgr.getAccountId();
    }

    /* official user */
    public static void uploadOfficialData(Context applicationContext, List<Product> products) {
        if (applicationContext == null || products == null) {
            Log.w("PrintStudio", "uploadOfficialBIdata fail");
            return;
        }
        new Thread(new OfficialBiLogTask(products, applicationContext)).start();
    }

    /* candidate user */
    public static void uploadCandidateData(Context applicationContext, List<Product> products) {
        if (applicationContext == null || products == null) {
            Log.w("PrintStudio", "uploadCandidateBIdata fail");
            return;
        }
        new Thread(new CandidateBiLogTask(products, applicationContext)).start();
    }

    /* trial user */
    public static void uploadTrialData(Context applicationContext, int layoutType, int creatingType) {
        if(applicationContext == null){
            Log.w("PrintStudio", "uploadTrialBIdata fail");
            return;
        }
        new Thread(new TrialBiLogTask(applicationContext, layoutType, creatingType)).start();
    }

    /* browser user */
    public static void uploadBrowserData(Context applicationContext) {
        if (applicationContext == null) {
            Log.w("PrintStudio", "uploadBrowserBIdata fail");
            return;
        }
        new Thread(new BrowserBiLogTask(applicationContext)).start();
    }

    /**
     * No thread is started when no edit action has been recorded, so an edit event goes out only
     * when it has something to list.
     */
    public static void uploadEditData(Context applicationContext, int layoutId,int creatingType){
        if (applicationContext == null) {
            Log.w("PrintStudio", "uploadBrowserBIdata fail");
            return;
        }
        if(pendingEdits.isEmpty()){
            return;
        }
        new Thread(new EditBiLogTask(applicationContext,layoutId,creatingType)).start();
    }

    /**
     * Recording "crop" twice before an upload leaves a single entry.
     */
    public static void recordEditAction(String action){
        synchronized(lock){
            if(!pendingEdits.contains(action)){  //prevent duplicate action
               pendingEdits.add(action);
            }
        }
    }
    
    static void flushLogs(){
    	BiLogger.flush();	
    }

    /**
     * Skips null and empty entries before adding separators, so ["a", "", null, "b"] gives "a,b"
     * and a null or all-empty list gives an empty string.
     */
    static String joinWithComma(List<String>list){
        StringBuilder sb = new StringBuilder(100);
        if(list != null){
            for( int i=0; i< list.size(); i++){
                String val = list.get(i);
                if(TextUtils.isEmpty(val)){
                    continue;
                }
                if(sb.length() != 0){
                    sb.append(",");
                }
                sb.append(val);
            }
        }
        return sb.toString();
    }
}
