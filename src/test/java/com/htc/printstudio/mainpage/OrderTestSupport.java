/*
 * Shared helpers for the order page tests. setUp resets device state and static fields between
 * tests, and startServer and stopServer bracket a local print partner server and an account.
 * saveOrder writes an order straight into the app's order database, while placeOrder drives
 * CloudTaskSender through estimating and placing. Robolectric records started services without
 * running them, so waitUntil pulls each started intent and hands CloudService and
 * OrderHistoryService intents to one cached instance per class. It then runs the main looper and
 * polls a condition. Replies sent to placeOrder's Messenger collect in replies, which reply
 * searches by message type.
 */
package com.htc.printstudio.mainpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.htc.printstudio.b.CartManager;
import com.htc.printstudio.b.CloudTaskSender;
import com.htc.printstudio.cloud.CloudService;
import com.htc.printstudio.cloud.OrderHistoryService;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.PersonalizedProductPage;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.stripe.android.Stripe;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import printpartner.PrintPartnerServer;

/**
 * Orders for the order pages' tests, saved through the app's data store or placed through the
 * cloud services against the print partner stand-in; started services are handed to their
 * service as the system would.
 */
public class OrderTestSupport {
    /**
     * Null whenever no server is running; stopServer checks it, so tests that never started one
     * can call stopServer too.
     */
    private static PrintPartnerServer server;
    /**
     * One created service per class, reused for every start command the way a running service
     * keeps receiving them; cleared in setUp so each test gets fresh instances.
     */
    private static final Map<Class<?>, Service> services = new HashMap<>();
    /**
     * Copies of Messenger replies, appended on the main looper and consumed by reply; cleared in
     * setUp so replies from an earlier test are never matched.
     */
    private static final List<Message> replies = new ArrayList<>();
    /** The photo of the last magnet made. */
    public static File photo;

    /** Storage granted and the first run done, as on a device where the app was set up. */
    public static void setUp() {
        Locale.setDefault(Locale.US);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("PRINT_PREFS", 0).edit().putBoolean("PREF_KEY_HAS_OOBE_SHOWED", true).commit();
        services.clear();
        replies.clear();
        // the cart of an earlier test's application
        ReflectionHelpers.setStaticField(CartManager.class, "instance", null);
    }

    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl then reports.
        server = new PrintPartnerServer(0);
        // Sets the property that stopServer clears again, so this server's address does not carry
        // over into later tests.
        System.setProperty("printstudio.api.base_url", server.baseUrl());
        Bundle account = new Bundle();
        account.putString("accountId", "guid-1");
        // Registers an account carrying an accountId extra before any order is placed through the
        // cloud services.
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account("user@example.com", "com.htc.cs"), null, account);
    }

    /** Stops the server if the test started one. */
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("printstudio.api.base_url");
        // Resets the payment flag that placeOrder sets, so a later test starts unpaid.
        Stripe.paid = false;
    }

    /** A magnet with one photo in a folder of its own. */
    private static Product magnet(String name) throws Exception {
        // A new temporary file on each call; photo always refers to the latest one, which
        // placeOrder may delete and failedUploadUploadsAgain writes again.
        photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // The template JSON sets ResFolder to the photo's directory and points its single image
        // block's Path at the photo as a file URI, so the product's only picture is that file.
        Product product = new Product(PersonalizedProductPage.fromJson(
                "{\"TemplateCreateType\":0,\"TemplateInfo\":{\"CatelogId\":\"5\",\"Version\":\"1\",\"ProductId\":27},"
                + "\"ResFolder\":\"" + photo.getParent() + "\",\"Layout\":{\"LayoutId\":\"Layout1\",\"Layout1\":{\"EditablePage\":"
                + "{\"Outside\":{\"ImageBlock1\":{\"Path\":\"file://" + photo.getPath() + "\"}}}}}}", null));
        product.setProductName(name);
        return product;
    }

    /** Saves an order of one magnet in the given state, placed minutesAgo. */
    public static Order saveOrder(String cloudId, int state, long minutesAgo) throws Exception {
        List<Product> products = new ArrayList<>();
        products.add(magnet("Magnet " + cloudId));
        Order order = new Order(products);
        order.setCloudOrderId(cloudId);
        order.setCloudOrderToken("token-" + cloudId);
        // minutesAgo is converted at 60000 ms a minute; for example 600 gives a placed date ten
        // hours before now.
        Date placed = new Date(System.currentTimeMillis() - minutesAgo * 60000);
        order.setOrderDate(placed);
        order.setAllOrderDates(placed);
        // Delivery is set five days after placing: 5 × 24 × 3600000 = 432000000 ms, with the L
        // suffix keeping the product in long arithmetic.
        order.setAllDeliveryDates(new Date(placed.getTime() + 5 * 24 * 3600000L));
        // Only state 6 gets a shipped date; OrderHistoryTest expects the row saved with that state
        // to read "Shipped on D".
        order.setAllShippedDates(state == 6 ? placed : null);
        order.setStatus(state);
        // A new store per call, closed after saving, so no database handle stays open between
        // helper calls.
        OrderDataStore store = new OrderDataStore(RuntimeEnvironment.getApplication());
        store.saveOrder(order);
        store.closeDatabase();
        return order;
    }

    /**
     * Places an order of one magnet through the cloud services; returns it once its photo is
     * uploaded, or, with the photo missing, once its upload failed.
     */
    public static Order placeOrder(boolean photoMissing) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The handler runs on the main looper, so replies are collected only while waitUntil idles
        // that looper. Message.obtain copies each message because the looper recycles the original
        // once handleMessage returns.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        List<Product> products = new ArrayList<>();
        products.add(magnet("Magnet"));
        if (photoMissing) {
            // Deleting the photo makes its upload fail, which the wait below expects as state 9
            // instead of 5.
            photo.delete();
        }
        Order order = new Order(products);
        order.setAllShippingInfo(new ShippingInfo("Ann", "Lee", "1 Main St", null, "94105", "Springfield",
                "United States", "CA", false));
        order.setEmail("user@example.com");
        CloudTaskSender sender = new CloudTaskSender(app);
        // The estimate reply must have type 1 and arg1 1. The order is then read back from the
        // store by its local id, so the following steps work on the stored copy.
        assertEquals(1, reply(sender.estimateOrder(messenger, order), 1).arg1);
        order = stored(order.getOrderId());
        order.setPaymentInfo(new PaymentInfo("Visa", "Ann Lee", "4242424242424242", "12", "2099", "123"));
        // Sets the payment library's flag before placing; stopServer resets it.
        Stripe.paid = true;
        assertEquals(1, reply(sender.placeOrder(messenger, order), 2).arg1);
        long id = order.getOrderId();
        // Polls the stored status rather than replies, since the upload finishes after the place
        // reply has arrived.
        waitUntil(() -> stored(id).getStatus() == (photoMissing ? 9 : 5));
        return stored(id);
    }

    private static Message reply(int started, int what) throws Exception {
        // started is what the sender call returned and must be 1.
        assertEquals(1, started);
        // A one-element array, because the lambda may capture only effectively final locals. The
        // scan keeps the last reply with a matching what, and the removal after the wait stops a
        // later call from reusing it.
        Message[] found = new Message[1];
        waitUntil(() -> {
            for (Message reply : replies) {
                if (reply.what == what) {
                    found[0] = reply;
                }
            }
            return found[0] != null;
        });
        replies.remove(found[0]);
        return found[0];
    }

    public static Order stored(long orderId) {
        OrderDataStore store = new OrderDataStore(RuntimeEnvironment.getApplication());
        Order order = store.getOrderById(orderId, true);
        store.closeDatabase();
        return order;
    }

    /** Runs the started services, the workers and the main looper until done holds (at most 20 s). */
    public static void waitUntil(BooleanSupplier done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each round drains every started service intent first, then idles the main looper, then
        // checks done, so the condition is judged after the work it depends on has run.
        for (int i = 0; i < 2000; i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                // Intents for any other service are taken off the queue but not run.
                if (type == CloudService.class || type == OrderHistoryService.class) {
                    Service service = services.get(type);
                    if (service == null) {
                        service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
                        services.put(type, service);
                    }
                    // Every start passes flags 0 and start id 1 along with the intent the app
                    // started.
                    service.onStartCommand(intent, 0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The pause lets threads started by the services or pages make progress before the
            // next round.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
