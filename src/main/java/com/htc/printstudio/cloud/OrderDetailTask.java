/*
 * Fetches one order's history from the vendor in the background, merges state, tracking URL and
 * shipped date into the locally stored order, and saves it. The result code is sent through the
 * Messenger carried in the starting intent. doInBackground returns 1 when the order was saved and
 * 0 when there was no provider, no history or no local order. Otherwise it returns the
 * CodedException code, 705 for a SecurityException, or 15 for a cancel seen before the fetch. Both
 * completion paths end in sendResult, which also calls runNextDetailTask on the service.
 */
package com.htc.printstudio.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.cloud.db.CloudDataProvider;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.util.CodedException;

import java.util.Date;
import java.util.HashMap;

class OrderDetailTask extends AsyncTask<Void, Void, Integer> {
    final OrderHistoryService service;
    private Intent intent = null;
    private String orderId = null;
    private String token = null;
    /**
     * Set only when a non-null context is given, and closed and nulled in the finally block, so
     * each task uses its database once.
     */
    private CloudDataProvider provider = null;
    public OrderDetailTask(OrderHistoryService service, Context context, Intent it, String cloudOrderId,String tk) {
        super();
        this.service = service;
        intent = it;
        orderId = cloudOrderId;
        token = tk;
        if(context != null){
            provider = new CloudDataProvider(context);
        }
    }

    public String getOrderId(){
        return orderId;
    }
    @Override
    protected Integer doInBackground(Void... arg0) {
        Thread.currentThread().setName("GetOrderHistoryByIDTask");
        int ret = 0;
        if(provider != null){                
            try {
                // Cancellation is checked only here; a cancel that arrives during the fetch still
                // lets the order be saved.
                if (isCancelled()) {
                    Log.i("PrintStudio", "cancel GetOrderHistoryByIDTask");
                    return 15;
                }
                HashMap histroy = service.vendor.getOrderHistoryByOrder(orderId, token);
                if(histroy != null){
                    Order oriOrder = provider.getOrderByCloudId(orderId, true);
                    if(oriOrder != null){
                        Object value = histroy.get("state");
                        if(value != null){
                            // Assumes the vendor stores state as an Integer. Only state 6 is
                            // copied to the order; other values leave the stored status unchanged.
                            int state = (Integer) value;
                            // update state
                            if(state == 6){
                                oriOrder.setStatus(6);
                            }
                            else{
                                Log.d("PrintStudio", "do nothing from this history oriOrder.getOrderState() = " + oriOrder.getStatus());
                            }
                        }
                        else{
                            if(oriOrder.getStatus() != 5){
                                Log.i("PrintStudio", "no state return");
                            }
                        }
                        // update tracking urls
                        value = histroy.get("tracking_url");
                        // An empty URL is logged and leaves any stored URLs in place. A missing
                        // one is logged as an error only when the status is 6, possibly just set
                        // above.
                        if(value != null){
                            String tracking_url = (String)value;
                            if(TextUtils.isEmpty(tracking_url)){
                                Log.w("PrintStudio", "trackingUrl = empty, cloudOrderID = "+ orderId);
                            }
                            else{
                                oriOrder.setAllTrackingUrls(tracking_url);
                            }  
                        }
                        else{
                            if( oriOrder.getStatus() == 6 ){
                                Log.e("PrintStudio", "trackingUrl = null, cloudOrderID = "+ orderId);
                            }
                        }
                        // update shipped dates
                        value = histroy.get("shipped_at");
                        if(value != null){
                            // Assumes the vendor stores shipped_at as a Date.
                            Date shippedAt = (Date) value;
                            oriOrder.setAllShippedDates(shippedAt);
                        }
                        else{
                            if( oriOrder.getStatus() == 6 ){
                                Log.e("PrintStudio", "shipAt = null, cloudOrderID = "+ orderId);
                            }
                        }
                        
                        // save to DB
                        provider.saveOrder(oriOrder);
                        ret = 1;
                    }
                }
                else{
                    Log.e("PrintStudio", "GetOrderHistoryByIDTask histroy = null, cloudOrderID = "+ orderId);
                }
            } catch (CodedException ex) {
                ret = ex.getCode();
                ex.printStackTrace();
            }catch(SecurityException e){
                ret = 705;
                e.printStackTrace();
            } finally{
                // Runs on every exit from the try, including the early cancel return.
                if(provider != null){
                    provider.closeDatabase();
                    provider = null;
                }
            }
        }
        else{
            Log.e("PrintStudio", "GetOrderHistoryByIDTask mProvider = null");
        }
        return ret;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls this instead of onPostExecute once cancel has been requested. It reports
        // 15, the same code doInBackground returns for an early cancel.
        sendResult(15);
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        sendResult(errorCode);
    }

    /**
     * Sends action 5 with the order id in a bundle. Nulling intent makes any later call log
     * instead of messaging again, while runNextDetailTask still runs each time.
     */
    private void sendResult(Integer errorCode){
        Bundle detailBundle = new Bundle();
        detailBundle.putString("ORDER_ID", orderId);
        if(intent != null){
            Messenger messenger = (Messenger)intent.getParcelableExtra("MESSENGER");
            ResultSender.send(service, messenger, 5, errorCode, detailBundle);
        }
        else{
            Log.e("PrintStudio", "no intent to call back action = 5");
        }
        intent = null;
        service.runNextDetailTask();
    }
}
