/*
 * Runs cloud order actions and image uploads in the background. Order actions are handled one at a
 * time: handleTask starts an async task for the intent's action, intents that arrive while
 * mIsWorking is set wait in mTaskQueue, and checkNextTask pulls the next one. Uploads take a
 * separate path. startUploadImage runs one UploadImageTask at a time on a single-thread executor
 * and queues other orders. checkNextUploadImageTask starts the next upload, or once the queue
 * drains may set a retry alarm and cancel the upload job. The service stops itself when both paths
 * are idle.
 */
package com.htc.printstudio.cloud;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.htc.printstudio.R;
import com.htc.printstudio.cloud.db.CloudDataProvider;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.PrintUtils;
import com.htc.printstudio.util.UiUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudService extends Service {
    /**
     * Holds intents that arrive while another action runs; checkNextTask handles them in arrival
     * order.
     */
    private Queue<Intent> mTaskQueue = new ConcurrentLinkedQueue<Intent>();

    /**
     * Package-visible vendor, built in onCreate as vendor type 1.
     */
    CloudVendor mCSVender;

    /**
     * The upload job waits at least 10000 ms (10 s) before it can run.
     */
    private static final int MINIMUMLATENCY_DELAY_TIME = 10000;
    /**
     * The upload job's first backoff is 30 s, and it doubles on each retry under the exponential
     * policy.
     */
    private static final int BACKOFFCRITERIA_DELAY_TIME = 30000;
    /**
     * The retry alarm fires 900000 ms, or 15 minutes, after the upload queue drains.
     */
    private static final int UPLOAD_IAMGE_DELAY_TIME = 900000;
    public static final int DEFAULT_RETRY_TIMES = 4;
    private static final int PAYMENT_DELAY_TIME = 3000 / 15;
    private static final int PAYMENT_DELAY_TIMES = 600;
    /**
     * Id of the foreground notification shown while an order is being placed.
     */
    private static final int PRINT_NOTIFICATION_ID = 0xffff;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("PrintStudio", "CloudService onCreate");
        mCSVender = CloudVendorFactory.createVendor(1);
    }

    /**
     * Stops the running upload when the app's task is removed, as onDestroy also does.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.v("PrintStudio", "CloudService onTaskRemoved");
        stopUploading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("PrintStudio", "CloudService onDestroy");
        stopUploading();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only the running upload is told to stop; orders still in mUploadImageTaskQueue stay there.
     */
    private void stopUploading() {
        if (mUploadImageTask != null) {
            mUploadImageTask.stopUpload();
        }
    }

    /**
     * Orders waiting behind the running upload. startUploadImage adds entries only after checking
     * for duplicates, so each order id appears here at most once.
     */
    Queue<Order> mUploadImageTaskQueue = new ConcurrentLinkedQueue<Order>();
    Object mLocker = new Object();
    /**
     * True while an order action is in progress; keeps handleTask to one action at a time.
     */
    private boolean mIsWorking = false;
    /**
     * The running upload, or null when none runs. It is set before the task executes and cleared
     * only when checkNextUploadImageTask finds the queue empty.
     */
    private UploadImageTask mUploadImageTask = null;
    /**
     * A single thread, so upload tasks run strictly one after another.
     */
    private ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {

            action = intent.getAction();
        }
        // Upload requests skip mTaskQueue and are handled at once, even while an order action is
        // running.
        if (action != null && action.equals("com.htc.intent.action.PRINTSTUDIO_UPLOAD_IMAGE")) {
            String cloudOrderId = intent.getStringExtra("CLOUD_ORDER ID");
            boolean retry = intent.getBooleanExtra("IS_RETRY", false);
            CloudDataProvider dataProvider = new CloudDataProvider(this);
            Order order = dataProvider.getOrderByCloudId(cloudOrderId, false);
            // Only statuses below 5, or exactly 9, start an upload here: status 3 or 9 uploads,
            // while 5 through 8 do not.
            if (order != null && (order.getStatus() < 5 || order.getStatus() == 9)) {
                startUploadImage(order);
            }
            // A retry alarm rescans only orders with retries left; any other trigger rescans all
            // active orders.
            checkUploadImage(!retry);
            checkStopSelf();
            dataProvider.closeDatabase();
        } else {
            // A null intent means the system restarted this sticky service, so every active order
            // is rescanned.
            if (intent == null) {
                Log.d("PrintStudio", "service onStartCommand action intent = null, it should be process is killed");
                checkUploadImage(true);
                checkStopSelf();
            } else {
                // A busy service queues the intent; checkNextTask hands it to handleTask later.
                if (mIsWorking) {
                    mTaskQueue.offer(intent);
                } else {
                    mIsWorking = true;
                    handleTask(intent);
                }
            }
        }

        // Sticky, so a killed service is restarted with a null intent and resumes uploads through
        // the branch above.
        return START_STICKY;
    }

    /**
     * The service counts as idle only when no action or upload runs and both queues are empty.
     */
    private boolean isNotaskRunning() {
       return !mIsWorking && mUploadImageTask == null && mTaskQueue.isEmpty() && mUploadImageTaskQueue.isEmpty();
    }

    /**
     * With isAll true, every active order is offered for upload; with false, only orders whose
     * retry count is above zero. startUploadImage drops orders already running or queued, so
     * repeated scans never queue an order twice.
     */
    final void checkUploadImage(boolean isAll) {
        Log.i("PrintStudio", "checkUploadImage isALL = " + isAll);
        CloudDataProvider dataProvider = new CloudDataProvider(this);
        List<Order> orderList = dataProvider.getActiveOrders();
        if (orderList != null) {
            for (Order order : orderList) {
                if (order != null && (isAll || order.getRetryCount() > 0)) {
                    startUploadImage(order);
                }
            }
        }
        dataProvider.closeDatabase();
    }

    /**
     * Starts the async task for the intent's action; each task receives the service and the
     * original intent. A null intent, null action or unknown action goes straight to
     * checkNextTask, which can run back into handleTask for the next queued intent.
     */
    private void handleTask(Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
            if (action == null) {
                checkNextTask();
                Log.e("PrintStudio", "null action" + " checkNextTask");
            } else {
                if (action.equals("com.htc.intent.action.PRINTSTUDIO_ESTIMATE")) {
                    // Defaults to -1 when the extra is missing.
                    long orderId = intent.getLongExtra("ORDER_DB_ID", -1);
                    ShippingInfo info = intent.getParcelableExtra("SHIPMENT_INFO");
                    new EstimateOrderTask(this, this, intent, orderId, info).execute();
                } else if (action.equals("com.htc.intent.action.PRINTSTUDIO_PLACE_ORDER")) {
                    long orderId = intent.getLongExtra("ORDER_DB_ID", -1);
                    PaymentInfo info = intent.getParcelableExtra("PAYMENT_INFO");

                    // A themed context supplies the notification's accent color.
                    ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.HtcDeviceDefault_CategoryThree);
                    com.htc.lib1.cc.d.e.a(context, 3);
                    Notification.Builder builder = new Notification.Builder(this)
                            .setSmallIcon(R.drawable.stat_notify_printstudio)
                            .setContentTitle(getString(R.string.placing_order))
                            .setColor(UiUtil.getThemeColor(context));
                    Notification notification = builder.build();
                    // Puts the service in the foreground with this notification while
                    // PlaceOrderTask runs, so the system is less likely to kill it during the
                    // order.
                    startForeground(PRINT_NOTIFICATION_ID, notification);

                    new PlaceOrderTask(this, this, intent, orderId, info).execute();

                } else if (action.equals("com.htc.intent.action.PRINTSTUDIO_VERIFY_PROMOTE")) {
                    String cloudOrderId = intent.getStringExtra("CLOUD_ORDER ID");
                    String orderToken = intent.getStringExtra("ORDER_TOKEN");
                    String promoCode = intent.getStringExtra("PROMOTION_CODE");
                    new VerifyPromoteCodeTask(this, this, intent, cloudOrderId, orderToken, promoCode).execute();
                } else if (action.equals("com.htc.intent.action.PRINTSTUDIO_CANCEL_ORDER")) {
                    String cloudOrderId = intent.getStringExtra("CLOUD_ORDER ID");
                    String orderToken = intent.getStringExtra("ORDER_TOKEN");
                    new CancelOrderTask(this, this, intent, cloudOrderId, orderToken).execute();

                } else if (action.equals("com.htc.intent.action.PRINTSTUDIO_VERIFY_ADDRESS")) {
                    ShippingInfo info = intent.getParcelableExtra("SHIPMENT_INFO");
                    String requestCode = intent.getStringExtra("REQUEST_CODE");
                    new VerifyAddressTask(this, this, intent, info, requestCode).execute();

                } else if (action.equals("com.htc.intent.action.PRINTSTUDIO_UPDATE_ORDER")) {
                    String cloudOrderId = intent.getStringExtra("CLOUD_ORDER ID");
                    // Item id and quantity both default to -1 when their extras are missing.
                    long itemId = intent.getLongExtra("ITEM_ID", -1);
                    int quantity = intent.getIntExtra("ORDER_QUANTITY", -1);
                    ShippingInfo info = intent.getParcelableExtra("SHIPMENT_INFO");
                    new UpdateOrderTask(this, this, intent, cloudOrderId, itemId, quantity, info).execute();
                } else if (action.equals("com.htc.intent.action.PRINTSTUDIO_UPDATE_LINE_ITEM_QTY")) {
                    String cloudOrderId = intent.getStringExtra("CLOUD_ORDER ID");
                    long itemId = intent.getLongExtra("ITEM_ID", -1);
                    new UpdateQuantityTask(this, this, intent, cloudOrderId, itemId).execute();
                } else {
                    checkNextTask();
                    Log.e("PrintStudio", "unknow action checkNextTask");
                }
            }
            Log.d("PrintStudio", "service onStartCommand action:" + action);
        } else {
            checkNextTask();
            Log.e("PrintStudio", "null intent" + " checkNextTask");
        }
    }

    /**
     * Builds one "productId,unitPrice" string per product, so id 12 at price 4.99 gives "12,4.99".
     * A null order or a null product list gives an empty list.
     */
    final ArrayList<String> creatPriceArray(Order order) {
        ArrayList<String> priceArray = new ArrayList<String>();
        if (order != null) {
            List<Product> products = order.getProducts();
            if (products != null) {
                for (Product product : products) {
                    StringBuilder priceString = new StringBuilder();
                    priceString.append(product.getProductId()).append(",").append(product.getUnitPrice());
                    priceArray.add(priceString.toString());
                }
            }
        }
        return priceArray;
    }

    /**
     * Hands the next queued intent to handleTask and leaves mIsWorking true. Only an empty queue
     * clears the flag and lets the service stop.
     */
    final void checkNextTask() {
        if (mTaskQueue.isEmpty()) {
            mIsWorking = false;
            checkStopSelf();
        } else {
            handleTask(mTaskQueue.poll());
        }
    }

    /**
     * Schedules a persisted job that needs any network, runs no sooner than 10 s and backs off
     * exponentially from 30 s. When it runs, ScheduleJobService sends the upload intent again.
     * Scheduling with the same job id replaces any earlier job.
     */
    private void registUploadImageJob() {
        Log.d("PrintStudio", "set schedule job");
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        ComponentName jobService = new ComponentName(this, ScheduleJobService.class);
        JobInfo.Builder jobBuilder = new JobInfo.Builder(ScheduleJobService.UPLOAD_IMAGE_JOB, jobService);
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setMinimumLatency(MINIMUMLATENCY_DELAY_TIME)
                .setBackoffCriteria(BACKOFFCRITERIA_DELAY_TIME, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
        int result = jobScheduler.schedule(jobBuilder.build());
        if (AppConfig.debugLog)
            Log.d("PrintStudio", "set schedule job result = " + result);
    }

    /**
     * Starts the next queued upload. With an empty queue it clears mUploadImageTask and checks the
     * database's active orders to decide on retries.
     */
    final void checkNextUploadImageTask() {
        if (mUploadImageTaskQueue.isEmpty()) {
            mUploadImageTask = null;
            CloudDataProvider dataProvider = new CloudDataProvider(this);
            List<Order> unfinishedOrderList = dataProvider.getActiveOrders();
            dataProvider.closeDatabase();
            // No active orders means the job is cancelled. Active orders with no network leave the
            // job scheduled and set no alarm, so the job can fire once connectivity returns.
            if (unfinishedOrderList != null && !unfinishedOrderList.isEmpty()) {
                if (PrintUtils.isNetworkConnected(this)) {
                    boolean find = false;
                    for (Order order : unfinishedOrderList) {
                        if (order.getRetryCount() > 0) {
                            find = true;
                            break;
                        }
                    }
                    // The alarm is set only if some active order has retries left;
                    // either way the job is cancelled once connected.
                    if (find) {
                        Log.d("PrintStudio", "there are some unfinished upload image, retry upload");
                        Intent uploadImageIntent = new Intent("com.htc.intent.action.PRINTSTUDIO_UPLOAD_IMAGE");
                        uploadImageIntent.setClass(this, CloudService.class);
                        uploadImageIntent.putExtra("IS_RETRY", true);
                        // Based on elapsed realtime, so wall-clock changes don't move the alarm.
                        // The non-wakeup type is delivered only once the device is awake.
                        long triggerTime = SystemClock.elapsedRealtime() + UPLOAD_IAMGE_DELAY_TIME;

                        Time time = new Time();
                        time.set(triggerTime);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a
                        // new alarm replaces the previous one instead of adding another.
                        PendingIntent pendingIntent = PendingIntent.getService(this, 0, uploadImageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                        am.set(AlarmManager.ELAPSED_REALTIME, triggerTime, pendingIntent);
                    }
                    cancelJobScheduler();
                }
            } else {
                cancelJobScheduler();
            }
            checkStopSelf();
        } else {
            // The polled order's task runs on the single executor, after any work already on it.
            Order order = mUploadImageTaskQueue.poll();
            mUploadImageTask = new UploadImageTask(this, this, order);
            mUploadImageTask.executeOnExecutor(mSingleExecutor);
        }
    }

    private void checkStopSelf() {
        if (isNotaskRunning()) {
            stopSelf();
        }
    }

    private void cancelJobScheduler() {
        Log.d("PrintStudio", "cancel schedule job");
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(ScheduleJobService.UPLOAD_IMAGE_JOB);
    }

    /**
     * Ignores an order whose id matches the running upload or a queued one. Otherwise the order is
     * queued behind the running upload, or, when no upload runs, the fallback job is registered
     * and the upload starts at once.
     */
    final void startUploadImage(Order order) {
        if (order != null) {
            Log.v("PrintStudio", "startUploadImage order id =" + order.getOrderId());
            if (mUploadImageTask != null && mUploadImageTask.order != null && mUploadImageTask.order.getOrderId() == order.getOrderId()) {
                Log.i("PrintStudio", "startUploadImage already uploading");
                return;
            }
            for (Order imageOrder : mUploadImageTaskQueue) {
                if (imageOrder != null && imageOrder.getOrderId() == order.getOrderId()) {
                    Log.i("PrintStudio", "startUploadImage already in queue");
                    return;
                }
            }

            if (mUploadImageTask != null) {
                mUploadImageTaskQueue.offer(order);
            } else {
                registUploadImageJob();
                mUploadImageTask = new UploadImageTask(this, this, order);
                mUploadImageTask.executeOnExecutor(mSingleExecutor);
            }
        }
    }

    /**
     * Cancels the running upload only when its cloud order id equals the one given. Queued orders
     * with that id are left in the queue, and a null id never matches.
     */
    final void cancelUploadImage(String cloudOrderId) {
        UploadImageTask uploadImageTask = mUploadImageTask;
        if (uploadImageTask != null) {
            if (uploadImageTask.order != null) {
                if (uploadImageTask.order.getCloudOrderId() != null && uploadImageTask.order.getCloudOrderId().equals(cloudOrderId)) {
                    uploadImageTask.cancel(true);
                }
            }
        }
    }
}
