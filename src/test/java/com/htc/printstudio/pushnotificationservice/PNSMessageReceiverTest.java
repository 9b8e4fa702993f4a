/*
 * Runs the push-message path under Robolectric by broadcasting DELIVER_MESSAGE with a JSON message
 * from message() and idling the main looper so the receiver handles it. deliver() does both steps
 * and returns the intent that notification 0 would open, so it needs a notification to have been
 * posted. The tests check that intent for each action, that a repeated Hash is neither stored nor
 * notified again, that the main page's banner shows the message, and that an expired message is
 * stored but not listed.
 */
package com.htc.printstudio.pushnotificationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;
import com.htc.printstudio.printoptions.PrintOptionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PNSMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Banner and notification share the action and the en_US texts, and the title carries the
     * hash, so hash 42 gives the title Sale 42 that the banner test reads. Only the notification
     * gets ActionData, spliced in as raw JSON, so actionData must itself be a JSON object.
     */
    private static String message(long hash, String action, String actionData, long expiration) {
        String texts = "\"Title\":{\"en_US\":\"Sale " + hash + "\"},\"Content\":{\"en_US\":\"Prints at half price\"}";
        return "{\"Hash\":" + hash + ",\"Banner\":{\"Action\":\"" + action + "\"," + texts + ",\"BeginDate\":1,\"ExpirationDate\":"
                + expiration + "},\"Notification\":{\"Action\":\"" + action + "\",\"PreparedIconId\":2," + texts
                + ",\"ActionData\":" + actionData + "}}";
    }

    /** Delivers the message as the push client does and gives the intent its notification opens. */
    private Intent deliver(String message) {
        app.sendBroadcast(new Intent("com.htc.cs.pushclient.DELIVER_MESSAGE").putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // If no notification with id 0 was posted, getNotification(0) gives null and this line
        // throws, so a caller that expects no notification must broadcast directly.
        return shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
    }

    @Test
    public void receivedMessageIsSavedOnceNotifiedAndShownAsBanner() throws Exception {
        // the main page, opened from the drawer behind the discontinued check
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("PRINT_PREFS", 0).edit().putBoolean("PREF_KEY_HAS_OOBE_SHOWED", true).commit();
        PrintStudioMainPageActivity main = Robolectric.buildActivity(PrintStudioMainPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) main.findViewById(R.id.drawer_menu).findViewById(R.id.listview)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is taken from the fragment the drawer click opened before the message is sent,
        // so the loop below polls the same list.
        ListView list = main.getFragmentManager().findFragmentByTag(PrintOptionsFragment.printOptionsFragmentTag)
                .getView().findViewById(R.id.listview);

        String message = message(42, "LAUNCH_BROWSER", "{\"Url\":\"http://localhost/sale\"}", 4102444800L);
        assertEquals("http://localhost/sale", deliver(message).getDataString());
        // delivered again, the same message is neither saved nor notified twice
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the empty check below sees only what the second delivery posts.
        nm.cancelAll();
        // Sent without deliver(), which would throw when reading notification 0 if none is posted.
        app.sendBroadcast(new Intent("com.htc.cs.pushclient.DELIVER_MESSAGE").putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // Only message 42 counts: the preload message is also stored, but as the expiry test
        // shows, getPushMessages() leaves it out.
        assertEquals(1, new OrderDataStore(app).getPushMessages().size());
        // GET_PROMOTION_NOTI has the open main page reload its messages on a thread and show the banner
        TextView title = null;
        // The reload runs on another thread, so this polls every 20 ms, at most 1000 times (about
        // 20 seconds), and each pass rebuilds row 0.
        for (int i = 0; i < 1000 && (title == null || title.getText().length() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        }
        assertEquals("Sale 42", title.getText().toString());
    }

    @Test
    public void notificationActionsOpenMarketAndMainPage() {
        assertEquals("market://details?id=com.htc.printstudio",
                deliver(message(43, "APP_UPDATE", "{}", 4102444800L)).getDataString());
        // Posted under the same id 0, this notification replaces the first, so the read sees the
        // promotion's intent.
        assertEquals(PrintStudioMainPageActivity.class.getName(),
                deliver(message(44, "HOLIDAY_PROMOTION", "{}", 4102444800L)).getComponent().getClassName());
    }

    @Test
    public void expiredMessagesAreKeptButNotShown() {
        // Though this message counts as expired, deliver() still finds notification 0, so expiry
        // does not stop the notification.
        deliver(message(45, "HOLIDAY_PROMOTION", "{}", 1000));
        OrderDataStore store = new OrderDataStore(app);
        // the preload message, loaded at the start, ended with the service
        assertTrue(store.hasPushMessage(1));
        assertTrue(store.hasPushMessage(45));
        // Neither stored message is current, and the result is null rather than an empty list.
        assertNull(store.getPushMessages());
    }
}
