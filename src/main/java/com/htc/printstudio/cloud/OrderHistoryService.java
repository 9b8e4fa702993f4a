/*
 * Runs order-history requests in the background. A list fetch goes through OrderHistoryTask and a
 * single-order fetch through OrderDetailTask, both on a shared cached thread pool. Only one list
 * task runs at a time, and a list request that arrives meanwhile overwrites pendingListIntent, so
 * only the newest one waits. A detail request for a different order cancels the running detail
 * task and waits in pendingDetailIntent. runNextDetailTask and runNextListTask start the waiting
 * request, and the service stops once neither kind is running.
 */
package com.htc.printstudio.cloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderHistoryService extends Service {
    CloudVendor vendor;
    /**
     * True while a list task runs; runNextListTask clears it and sets it again if a pending
     * request starts.
     */
    private boolean isRunning = false;
    private Intent pendingListIntent = null;
    private Intent pendingDetailIntent = null;
    /**
     * The running detail task, or null; at most one runs at a time.
     */
    private OrderDetailTask detailTask = null;
    /**
     * A cached pool, so a list task and a detail task can run at the same time.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("PrintStudio", "OrderHistoryService onCreate");
        vendor = CloudVendorFactory.createVendor(1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.v("PrintStudio", "OrderHistoryService onTaskRemoved");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("PrintStudio", "OrderHistoryService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                Log.d("PrintStudio", "OrderHistoryService onStartCommand action:" + action);
                if (action.equals("com.htc.intent.action.PRINTSTUDIO_ORDER_HISTROY")) {
                    if (isRunning) {
                        pendingListIntent = intent;
                    } else {
                        isRunning = true;
                        new OrderHistoryTask(this,this, intent).executeOnExecutor(executor);
                    }
                } else if (action.equals("com.htc.intent.action.PRINTSTUDIO_ORDER_HISTROY_BY_ID")) {
                    String cloudOrderId = intent.getStringExtra("CLOUD_ORDER ID");
                    if (detailTask != null) {
                        // A request with an empty id, or for the order already being fetched, is
                        // dropped. A different id replaces any earlier pending request and cancels
                        // the running task; it starts when runNextDetailTask runs.
                        if (!TextUtils.isEmpty(cloudOrderId) && !cloudOrderId.equals(detailTask.getOrderId())) {
                            pendingDetailIntent = intent;
                            if (detailTask != null) {
                                detailTask.cancel(true);
                            }
                        }
                    } else {
                        String orderToken = intent.getStringExtra("ORDER_TOKEN");
                        detailTask = new OrderDetailTask(this, this, intent, cloudOrderId, orderToken);
                        detailTask.executeOnExecutor(executor);
                    }
                } else {
                    Log.e("PrintStudio", "unknow action");
                    stopIfIdle();
                }
            } else {
                Log.e("PrintStudio", "null intent action");
                stopIfIdle();
            }
        } else {
            Log.e("PrintStudio", "null intent");
            stopIfIdle();
        }
        // Not sticky, so the system does not restart the service with a null intent after killing
        // it.
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        if (detailTask == null && !isRunning) {
            stopSelf();
        }
    }

    /**
     * Clears the finished detail task, then starts the pending request if one exists and empties
     * the pending slot. With nothing pending, it stops the service if no list task runs either.
     */
    final void runNextDetailTask() {
        detailTask = null;
        if (pendingDetailIntent == null) {
           stopIfIdle();
        } else {
            String cloudOrderId = pendingDetailIntent.getStringExtra("CLOUD_ORDER ID");
            String orderToken = pendingDetailIntent.getStringExtra("ORDER_TOKEN");
            detailTask = new OrderDetailTask(this, this, pendingDetailIntent, cloudOrderId, orderToken);
            detailTask.executeOnExecutor(executor);
            pendingDetailIntent = null;
        }
    }

    /**
     * Same pattern for list requests: the flag is cleared, then set again only if a pending list
     * request starts.
     */
    final void runNextListTask() {
        isRunning = false;
        if (pendingListIntent == null) {
            stopIfIdle();
        } else {
            isRunning = true;
            new OrderHistoryTask(this, this, pendingListIntent).executeOnExecutor(executor);
            pendingListIntent = null;
        }
    }
}
