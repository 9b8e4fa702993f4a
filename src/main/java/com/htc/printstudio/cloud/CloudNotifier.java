/*
 * Posts the status-bar notifications for order uploads and order results, and each one opens the
 * order detail screen for the given order id. Upload progress uses the fixed id 1001 and a builder
 * that is kept between calls, so showUploadProgress must run before updateUploadProgress can
 * redraw it. Errors share the fixed id 1002, so a new error replaces the previous one. Completions
 * use random ids, so several can stay visible at once. Showing progress removes any error
 * notification, and progress is cancelled once finished reaches total.
 */
package com.htc.printstudio.cloud;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.htc.printstudio.R;
import com.htc.printstudio.mainpage.orderdetail.OrderDetailActivity;
import com.htc.printstudio.util.UiUtil;

import java.util.Random;

public class CloudNotifier {
    private final Context mContext;
    private final NotificationManager mNotificationManager;
    /**
     * Builder reused by updateUploadProgress; it stays null until showUploadProgress has run.
     */
    private Notification.Builder mBuilder;
    /**
     * Seeded with the current time in the constructor, so the random sequence differs between
     * service instances.
     */
    private Random mRandom;
    private ContextThemeWrapper mThemeContext;

    public CloudNotifier(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mRandom = new Random(System.currentTimeMillis());
        mThemeContext = new ContextThemeWrapper(mContext, R.style.HtcDeviceDefault_CategoryThree);
        com.htc.lib1.cc.d.e.a(mThemeContext, 3);
    }

    @SuppressLint("HTCStartFgndNotification")
    public void showUploadProgress(String orderId, String productName) {
        String notifyTickerText = mContext.getResources().getString(R.string.uploading_photo);
        String notifyTitleText = mContext.getResources().getString(R.string.uploading_photo);
        String notifyContextText = productName;

        int ntfId = 1001;
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("PRINT_ORDER_ID_KEY", orderId);
        intent.putExtra("PRINT_FROM_WHICH_PAGE_KEY", "PRINT_FROM_NOTIFICATION");
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent has its
        // order id extra replaced by this orderId.
        PendingIntent conteneIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder = new Notification.Builder(mContext)
                    .setSmallIcon(R.drawable.stat_notify_printstudio)
                    .setContentTitle(notifyTitleText)
                    .setTicker(notifyTickerText)
                    .setContentText(notifyContextText)
                    .setContentIntent(conteneIntent)
                    .setOngoing(true)
                    .setColor(UiUtil.getThemeColor(mThemeContext))
                    .setProgress(100, 0, false);
        Notification notification = mBuilder.build();
        // Starting an upload removes any earlier error notification (id 1002) before the progress
        // notification is shown.
        mNotificationManager.cancel(1002);
        mNotificationManager.notify(ntfId, notification);
    }

    /**
     * Redraws progress while finished is below total. For example, total 10 and finished 4 shows 4
     * of 10. Finished 10, or any call made before mBuilder exists, cancels notification 1001
     * instead. orderId is not read here.
     */
    public void updateUploadProgress(String orderId, int total, int finished, String productName) {
        Notification notification;
        if (finished < total && mBuilder != null) {
            notification = mBuilder.setProgress(total, finished, false).setContentText(productName).build();
            mNotificationManager.notify(1001, notification);
        } else {
            mNotificationManager.cancel(1001);
        }
    }

    public void showOrderComplete(String orderId) {
        String notifyTitleText = mContext.getResources().getString(R.string.app_name2);
        String notifyContextText = mContext.getResources().getString(R.string.order_complete);
        // A fresh random request code gives this PendingIntent its own identity, so another
        // order's completion does not overwrite its extras. FLAG_ONE_SHOT lets it fire only once.
        int requestCode = nextNotificationId();
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("PRINT_ORDER_ID_KEY", orderId);
        intent.putExtra("PRINT_FROM_WHICH_PAGE_KEY", "PRINT_FROM_NOTIFICATION");
        PendingIntent conteneIntent = PendingIntent.getActivity(mContext, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT);
                    
        Notification.Builder builder = new Notification.Builder(mContext)
                    .setSmallIcon(R.drawable.stat_notify_printstudio)
                    .setContentTitle(notifyTitleText)
                    .setContentText(notifyContextText)
                    .setContentIntent(conteneIntent)
                    .setOngoing(false)
                    .setColor(UiUtil.getThemeColor(mThemeContext))
                    .setAutoCancel(true);
        Notification notification = builder.build();
        // The notification id is drawn separately from the request code, so each completion is
        // posted as a separate notification rather than replacing the last one.
        mNotificationManager.notify(nextNotificationId(), notification);
    }

    public void showOrderError(String orderId, String errorTitle, String errorMsg, int error) {
        // A null title or message falls back to string resources, so callers may pass null for
        // either.
        String notifyTitleText = (errorTitle == null) ? mContext.getResources().getString(R.string.dialog_title_no_network) : errorTitle;
        String notifyContextText = (errorMsg == null) ? mContext.getResources().getString(R.string.try_again) : errorMsg; 
        int ntfId = 1002;
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("PRINT_ORDER_ID_KEY", orderId);
        intent.putExtra("PRINT_FROM_WHICH_PAGE_KEY", "PRINT_FROM_NOTIFICATION");
        // Request code 1002 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all error
        // notifications, so its order id extra becomes the newest error's order.
        PendingIntent conteneIntent = PendingIntent.getActivity(mContext, ntfId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
                    
        Notification.Builder builder = new Notification.Builder(mContext)
                    .setSmallIcon(R.drawable.stat_notify_printstudio)
                    .setContentTitle(notifyTitleText)
                    .setContentText(notifyContextText)
                    .setContentIntent(conteneIntent)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setColor(UiUtil.getThemeColor(mThemeContext))
                    .setAutoCancel(true);
        Notification notification = builder.build();
        mNotificationManager.notify(ntfId, notification);
    }

    /**
     * Removes only the progress notification; error and completion notifications are left in
     * place.
     */
    public void cancelUploadProgress() {
        mNotificationManager.cancel(1001);
    }

    // Random id that never collides with the fixed progress (1001) and fail (1002) ids
    private int nextNotificationId() {
        int id ;
        if(mRandom != null) {
            id = mRandom.nextInt();
            while (id == 1001
                    || id == 1002) {
                id = mRandom.nextInt();
            }
        } else {
            id = 1003;
        }
        return id;
    }
}
