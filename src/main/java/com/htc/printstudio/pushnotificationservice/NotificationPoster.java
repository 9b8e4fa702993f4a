/*
 * Turns a PushMessage into a system notification and posts it. showNotification gets the title,
 * content and icon from the message and asks buildActionIntent for a tap action chosen by the
 * message's action name. It wraps that action in a one-shot PendingIntent and posts the result
 * under the fixed id 0, so each new notification replaces the one before it. The boolean result
 * only reports whether a tap action was attached; the notification is posted either way.
 */
package com.htc.printstudio.pushnotificationservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.R;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;

public class NotificationPoster {

    /**
     * Set once by the constructor and used for the notification service, resources, the package
     * name and every intent built here.
     */
    private Context context = null;

    public NotificationPoster(Context context) {
        this.context = context;
    }

    public boolean showNotification(PushMessage message) {
        boolean bActionIntentDone = true;
        NotificationManager notificationManager = (NotificationManager) (context
                .getSystemService(Context.NOTIFICATION_SERVICE));
        String title = message.getTitle(context.getResources());
        String content = message.getContent(context.getResources());
        Bitmap iconBitmap = message.getIconBitmap(context.getResources());
        
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setContentTitle(title)
                .setTicker(title)
                .setAutoCancel(true);
        // From API 23 the message bitmap itself can be the small icon. On older versions, or when
        // the message has no bitmap, the bundled status icon is used and the bitmap, which may be
        // null, goes into the large icon slot.
        if (Build.VERSION.SDK_INT >= 23 && iconBitmap != null) {
            notificationBuilder.setSmallIcon(Icon.createWithBitmap(iconBitmap));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.stat_notify_printstudio);
            notificationBuilder.setLargeIcon(iconBitmap);
        }
        Intent actionIntent = buildActionIntent(message);
        if (actionIntent != null) {
             // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be sent only once, so
             // a second tap on a stale entry does nothing.
             notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, actionIntent,
                     PendingIntent.FLAG_ONE_SHOT));
        } else {
            // A notification without a content intent is still posted below; only the returned
            // flag records the missing action.
            bActionIntentDone = false;
            Log.e("PrintStudio", "can't get notification's action");
        }
        Notification notification = null;
        // BigTextStyle exists from API 16 and lets long content expand. Both branches set the
        // content text, so the collapsed view shows the same text.
        if (Build.VERSION.SDK_INT >= 16) {
            notificationBuilder.setContentText(content);
            Notification.BigTextStyle textStyle = new Notification.BigTextStyle(notificationBuilder);
            textStyle.bigText(content);
            notificationBuilder.setStyle(textStyle);
            notification = notificationBuilder.build();
        } else {
            notificationBuilder.setContentText(content);
            notification = notificationBuilder.build();
        }
        // Fixed id 0: a later call replaces whatever notification this class posted before.
        notificationManager.notify(0, notification);
        return bActionIntentDone;
    }

    /**
     * Returns null when the action is missing or unknown, or when LAUNCH_BROWSER has no non-empty
     * "Url". For example, APP_UPDATE gives a market view intent and HOLIDAY_PROMOTION gives an
     * intent that opens the main page.
     */
    private Intent buildActionIntent(PushMessage message) {
        Intent actionIntent = null;
        String action = message.getAction();
        if (action == null) {
            Log.w("PrintStudio", "not define notification action");
            return actionIntent;
        }
        switch (action) {
            case "APP_UPDATE":
                // Builds a market details URI for this app's own package name, so the tap opens
                // the store page of the installed app.
                actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + context.getPackageName()));
                break;
            case "HOLIDAY_PROMOTION":
                actionIntent = new Intent(context, PrintStudioMainPageActivity.class);
                // SINGLE_TOP sends the intent to an instance of the main page that is already on
                // top, instead of stacking another one.
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                actionIntent.setAction(Intent.ACTION_MAIN);
                break;
            case "LAUNCH_BROWSER":
                // "Url" is read from the ActionData JSON stored on the message. If it is absent or
                // empty, actionIntent stays null and the caller reports that no action was
                // attached.
                String url = message.getActionDataValue("Url");
                if (!TextUtils.isEmpty(url)) {
                    actionIntent = new Intent(Intent.ACTION_VIEW);
                    actionIntent.setData(Uri.parse(url));
                }
                break;
            default:
                Log.w("PrintStudio", "not define notification action");
                break;
        }
        return actionIntent;
    }
}
