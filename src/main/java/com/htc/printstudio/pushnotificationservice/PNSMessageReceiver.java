/*
 * Receives push broadcasts and handles only the deliver action. The JSON "message" extra is
 * checked against stored hashes, saved through OrderDataStore when new, and shown through
 * NotificationPoster when it has a "Notification" object. parsePushMessage turns that object into
 * a promotion-type PushMessage with defaults for missing fields. Unless the message was a
 * duplicate, a local broadcast follows so that in-process listeners can reload promotion data.
 */
package com.htc.printstudio.pushnotificationservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PNSMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents that are null or have no action are ignored, as are all actions other than the
        // deliver action.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("com.htc.cs.pushclient.DELIVER_MESSAGE")) {
                if (AppConfig.debugLog) {
                    Log.d("PrintStudio", "Got push message: " + intent.toString());
                }
                String pushMessage = intent.getStringExtra("message");
                if (!TextUtils.isEmpty(pushMessage)) {
                    // A new store is opened for each message. The finally block closes it on every
                    // path, including the duplicate early return and JSON errors.
                    OrderDataStore orderDataStore = new OrderDataStore(context);
                    try {
                        JSONObject json = new JSONObject(pushMessage);
                        // getLong throws JSONException when "Hash" is missing or not numeric. Such
                        // a message is then neither saved nor shown.
                        long pushMessageHash = json.getLong("Hash");
                        // Hash is the key for removing duplicates. A message delivered again with
                        // the same Hash returns here and skips saving, the notification and the
                        // refresh broadcast.
                        if (orderDataStore.hasPushMessage(pushMessageHash)) {
                            Log.w("PrintStudio", "get the same hash in PNS");
                            return;
                        }
                        // save push message to database
                        orderDataStore.savePushMessage(json);
                        // show promotion notification if have
                        if (json.has("Notification")) {
                            JSONObject notification = json.getJSONObject("Notification");
                            // A malformed field inside "Notification" throws here after the
                            // message has already been saved, so it is stored but not shown.
                            PushMessage message = parsePushMessage(pushMessageHash, notification);
                            NotificationPoster notificationPoster = new NotificationPoster(context);
                            notificationPoster.showNotification(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        orderDataStore.closeDatabase();
                    }
                    // Sent outside the try block, so it also follows a JSON failure, but not the
                    // duplicate return above.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent("com.htc.intent.action.GET_PROMOTION_NOTI"));
                }
            }
        }
    }

    /**
     * Every field is optional: a missing prepared id becomes 0 and a missing string becomes null,
     * which makes PushMessage use the inline value or return null. The row id, received time and
     * expiration are passed as 0, and a received time of 0 makes the constructor use the current
     * time in seconds.
     */
    private PushMessage parsePushMessage(long pushMessageHash, JSONObject jsonNotificationObject)
            throws JSONException {
        long publishDate = jsonNotificationObject.has("PublishDate") ? jsonNotificationObject
                .getLong("PublishDate") : 0;
        String action = jsonNotificationObject.has("Action") ? jsonNotificationObject
                .getString("Action") : null;
        int iconId = jsonNotificationObject.has("PreparedIconId") ? jsonNotificationObject
                .getInt("PreparedIconId") : 0;
        String iconBase64 = jsonNotificationObject.has("Icon") ? jsonNotificationObject
                .getString("Icon") : null;
        int titleId = jsonNotificationObject.has("PreparedTitleId") ? jsonNotificationObject
                .getInt("PreparedTitleId") : 0;
        String title = jsonNotificationObject.has("Title") ? jsonNotificationObject
                .getString("Title") : null;
        int contentId = jsonNotificationObject.has("PreparedContentId") ? jsonNotificationObject
                .getInt("PreparedContentId") : 0;
        String content = jsonNotificationObject.has("Content") ? jsonNotificationObject
                .getString("Content") : null;
        PushMessage pushMessage = new PushMessage(0, pushMessageHash, PushMessage.MESSAGE_TYPE_PROMOTION,
                publishDate, action, iconId, iconBase64, titleId, title, contentId, content, 0, 0);
        // ActionData is kept as JSON text and parsed again whenever getActionDataValue is called.
        if (jsonNotificationObject.has("ActionData")) {
            pushMessage.setActionData(jsonNotificationObject.getJSONObject("ActionData")
                    .toString());
        }
        return pushMessage;
    }
}
