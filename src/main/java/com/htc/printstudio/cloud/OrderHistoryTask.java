/*
 * Runs in the background to fetch the signed-in account's order history from the vendor and merge
 * it into the local orders. For each history entry whose cloudOrderID matches a stored order, it
 * may change the order's status, copy tracking URL, shipped date and, for placed orders, order and
 * delivery dates, then saves the order. A stored order in status 1 moves to 3 or 0 depending on
 * "placed_order"; any other stored order moves to 6 or 8 when "state" says so. Cloud ids of
 * changed orders are collected into lists; on the main thread reportResult sends the result and
 * ids through the messenger, broadcasts the status-1 changes if there are any, and asks the
 * service to run its next queued task.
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
import com.htc.printstudio.htcaccount.HtcAccountManager;
import com.htc.printstudio.util.CodedException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

class OrderHistoryTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Supplies the vendor client, the Context for account lookup and broadcasting, and the queue
     * that runNextListTask advances.
     */
    final OrderHistoryService service;
    /**
     * The intent that started this task; reportResult reads its "MESSENGER" extra and then clears
     * it.
     */
    private Intent intent = null;
    private ArrayList<CharSequence> changedOrderIds = new ArrayList<CharSequence>();// sent back
                                                                                    // through the
                                                                                    // messenger
    private ArrayList<CharSequence> orderIdsToUpload = new ArrayList<CharSequence>();
    /**
     * Together with orderIdsToUpload, holds only ids of orders that were in status 1; placed ones
     * go to the upload list and unplaced ones here, and both lists are broadcast at the end.
     */
    private ArrayList<CharSequence> orderIdsOrdering = new ArrayList<CharSequence>();

    /**
     * Left null when no Context is given; the fetch then logs and returns 0. It is closed and
     * cleared after one fetch.
     */
    private CloudDataProvider provider = null;

    public OrderHistoryTask(OrderHistoryService orderHistoryService, Context context, Intent i) {
        this.service = orderHistoryService;
        intent = i;
        if (context != null) {
            provider = new CloudDataProvider(context);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Delegates so the fetch logic can be called separately from the AsyncTask machinery.
        return fetchOrderHistory(params);
    }

    protected Integer fetchOrderHistory(Void... params) {
        Thread.currentThread().setName("GetOrderHistoryTask");
        // Result code: 0 when nothing was fetched, 1 once a non-null history list has been walked,
        // a CodedException's code, or 705 for a SecurityException.
        int error = 0;

        if (provider != null) {
            try {
                HtcAccountManager account = new HtcAccountManager(service);
                String GUID = account.getAccountId();
                // With no account id the vendor is never called and the result stays 0.
                if (!TextUtils.isEmpty(GUID)) {
                    final List<HashMap> result = service.vendor.getOrderHistory(GUID);
                    if (result != null) {
                        // Entries that are null, lack a cloudOrderID, have an empty one, or match
                        // no stored order are logged and skipped without changing the result code.
                        for (HashMap map : result) {
                            if (map != null) {
                                Object cloudOrder_ID = map.get("cloudOrderID");
                                if (cloudOrder_ID != null) {
                                    String cloudOrderID = (String) cloudOrder_ID;
                                    if (!TextUtils.isEmpty(cloudOrderID)) {
                                        Order oriOrder = provider.getOrderByCloudId(cloudOrderID, true);
                                        if (oriOrder != null) {

                                            // Only logs the status this entry implies; the stored
                                            // order is not touched here.
                                            logOrderStatus(map, cloudOrder_ID);

                                            // check placing (status 1) first
                                            if (oriOrder.getStatus() == 1) {
                                                // A status-1 order is settled only by
                                                // "placed_order"; its "state" value is not used on
                                                // this path.
                                                applyPlacedStatus(map, oriOrder);
                                            } else {

                                                Object orderState = map.get("state");
                                                if (orderState != null) {
                                                    int newStatus = (Integer) orderState;
                                                    // Only states 6 and 8 cause a change, and only when
                                                    // the stored status differs. Example: stored 5 with
                                                    // state 6 becomes 6 and is reported; stored 6 with
                                                    // state 6 is left alone and not reported again.
                                                    if (newStatus == 6) {
                                                        if (oriOrder.getStatus() != 6) {
                                                            oriOrder.setStatus(6);
                                                            changedOrderIds.add(oriOrder.getCloudOrderId());
                                                        }
                                                    } else if (newStatus == 8 && oriOrder.getStatus() != 8) {
                                                        oriOrder.setStatus(8);
                                                        changedOrderIds.add(oriOrder.getCloudOrderId());
                                                    } else {
                                                        Log.d("PrintStudio","do nothing from this history oriOrder.getOrderState() = "
                                                                + oriOrder.getStatus());
                                                    }
                                                } else {
                                                    // A missing state is expected for status-5 orders,
                                                    // so it is logged only for other statuses.
                                                    if (oriOrder.getStatus() != 5) {
                                                        Log.i("PrintStudio", "no state return");
                                                    }
                                                }
                                            }

                                            // The tracking URL is applied whenever it is
                                            // non-empty, whether or not the status changed; a
                                            // missing URL is only worth an error log for a
                                            // status-6 order.
                                            Object trackingUrl = map.get("tracking_url");
                                            if (trackingUrl != null) {
                                                String trackingURL = (String) trackingUrl;
                                                if (!TextUtils.isEmpty(trackingURL)) {
                                                    oriOrder.setAllTrackingUrls(trackingURL);
                                                } else {
                                                    Log.w("PrintStudio", "trackingUrl = empty, cloudOrderID = "
                                                            + cloudOrder_ID);
                                                }
                                            } else {
                                                if (oriOrder.getStatus() == 6) {
                                                    Log.e("PrintStudio", "trackingUrl = null");
                                                }
                                            }

                                            // The shipped date arrives as a Date object in the map
                                            // and is copied as is.
                                            Object shipAt = map.get("shipped_at");
                                            if (shipAt != null) {
                                                oriOrder.setAllShippedDates((Date) shipAt);
                                            } else {
                                                if (oriOrder.getStatus() == 6) {
                                                    Log.e("PrintStudio", "shipAt = null");
                                                }
                                            }

                                            // Every matched order is saved, even when none of its
                                            // fields changed.
                                            provider.saveOrder(oriOrder);
                                        } else {
                                            Log.d("PrintStudio", "there is no current order in DB");
                                        }
                                    } else {
                                        Log.e("PrintStudio", "TextUtils.isEmpty(cloudOrder_ID)");
                                    }
                                } else {
                                    Log.e("PrintStudio", "cloudOrderID = null");
                                }
                            } else {
                                Log.e("PrintStudio", "historyMap = null");
                            }
                        }
                        // Set to 1 after the loop even if every entry was skipped.
                        error = 1;
                    }
                } else {
                    Log.e("PrintStudio", "TextUtils.isEmpty(GUID)");
                }
            } catch (CodedException e) {
                // The vendor's error code is passed on unchanged as the task result.
                error = e.getCode();
                e.printStackTrace();
            } catch (SecurityException e) {
                // A SecurityException is reported with the fixed code 705 instead of a
                // CodedException code.
                error = 705;
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike; clearing the field means a second fetch on
                // this instance would log and return 0.
                if (provider != null) {
                    provider.closeDatabase();
                    provider = null;
                }
            }

        } else {
            Log.e("PrintStudio", "GetOrderHistoryTask mProvider = null");
        }
        return error;
    }

    /**
     * Mirrors the status rules for logging: a placed order implies 5, and state 6 or 8 overrides
     * that. Example: placed true with state 8 logs 8; placed false with state 3 logs 0.
     */
    private void logOrderStatus(HashMap map, Object cloudOrder_ID) {
        if (map != null && cloudOrder_ID != null) {
            int newStatus = 0;

            Object placedOrder = map.get("placed_order");
            if (placedOrder != null) {
                boolean placed = (Boolean) placedOrder;
                if (placed) {
                    newStatus = 5;
                }
            }

            Object orderState = map.get("state");
            if (orderState != null) {
                int state = (Integer) orderState;
                if (state == 6) {
                    newStatus = 6;
                } else if (state == 8) {
                    newStatus = 8;
                }
            }

            Log.d("PrintStudio", "orderID: " + cloudOrder_ID + " order status = " + newStatus);
        } else {
            Log.e("PrintStudio", "historyMap = null || cloudOrderID = null");
        }
    }

    /**
     * Does nothing when "placed_order" is absent. When it is present, the order always moves out
     * of status 1 and its id is added to changedOrderIds and to exactly one of the two broadcast
     * lists.
     */
    private void applyPlacedStatus(HashMap map, Order oriOrder) {
        Object placedOrder = map.get("placed_order");
        if (placedOrder != null) {
            boolean placed = (Boolean) placedOrder;
            if (placed) {
                Log.i("PrintStudio", "change status by placing to uploading");
                Object orderDt = map.get("orderDate");
                if (orderDt != null) {
                    Date orderDdt = (Date) orderDt;
                    if (orderDdt != null) {
                        oriOrder.setOrderDate(orderDdt);
                    }
                }

                // The begin date of the estimate is passed to setAllOrderDates, and the end date
                // below is passed to setAllDeliveryDates.
                Object orderStartEDD = map.get("EstimatedDeliveryDateBegin");
                if (orderStartEDD != null) {
                    Date beginDDt = (Date) orderStartEDD;
                    if (beginDDt != null) {
                        oriOrder.setAllOrderDates(beginDDt);
                    }
                }

                Object orderEndEDD = map.get("EstimatedDeliveryDateEnd");
                if (orderEndEDD != null) {
                    Date endDDt = (Date) orderEndEDD;
                    if (endDDt != null) {
                        oriOrder.setAllDeliveryDates(endDDt);
                    }
                }

                // 3: uploading
                oriOrder.setStatus(3);
                
                orderIdsToUpload.add(oriOrder.getCloudOrderId());
            } else {
                Log.i("PrintStudio", "change status by placing to ordering");
                // 0: ordering
                oriOrder.setStatus(0);
                // Unplaced orders go back to status 0 and are announced in the ordering list of
                // the broadcast.
                orderIdsOrdering.add(oriOrder.getCloudOrderId());
            }
            changedOrderIds.add(oriOrder.getCloudOrderId());
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread after the background fetch returns.
        reportResult(result);
    }

    protected void reportResult(Integer result) {
        Bundle b = new Bundle();
        // The changed ids are sent even when the fetch failed, in which case the list is usually
        // empty.
        b.putCharSequenceArrayList("CHANGEDORDER_ID", changedOrderIds);
        if (intent != null) {
            Messenger messenger = (Messenger) intent.getParcelableExtra("MESSENGER");
            // 4 is the action number this reply is sent under, with the result code as its value
            // and the bundle of changed ids.
            ResultSender.send(service, messenger, 4, result, b);
        } else {
            Log.e("PrintStudio", "no intent to call back action = 4");
        }
        
        // Only status-1 orders reach these lists, so changes to 6 or 8 are reported through the
        // messenger but trigger no broadcast.
        if(orderIdsOrdering.isEmpty() && orderIdsToUpload.isEmpty()){
            Log.i("PrintStudio", "get order history, no change happen");
        }else{
            Intent waitingIntent = new Intent("com.htc.intent.action.PRINTSTUDIO_ORDER_STATUS_CHANGE");
            // Limiting the broadcast to this package keeps the order ids inside the app.
            waitingIntent.setPackage("com.htc.printstudio");
            waitingIntent.putCharSequenceArrayListExtra("CHANGEDORDER_ID_ORDERING", orderIdsOrdering);
            waitingIntent.putCharSequenceArrayListExtra("CHANGEDORDER_ID_TO_UPLOAD", orderIdsToUpload);
            service.sendBroadcast(waitingIntent);
        }
        
        intent = null;
        // Called last, after both the reply and the broadcast, so the service moves on to its next
        // queued task only once this one has finished reporting.
        service.runNextListTask();
    }
}
