/*
 * Drives the print ordering jobs from end to end. CloudTaskSender starts service intents, and run
 * hands them to one kept instance of CloudService or OrderHistoryService per class. The test then
 * waits for the reply Message with the matching what code and reads the order back from
 * OrderDataStore. setUp starts a PrintPartnerServer on a free port, points the API base URL
 * property at it, adds an account, and writes a small photo file. Stripe.paid is a static switch,
 * shared by all tests, that decides whether payment succeeds, so tearDown resets it together with
 * the server and the property.
 */
package com.htc.printstudio.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.htc.printstudio.b.CloudTaskSender;
import com.htc.printstudio.cloud.api.PrintApiClient;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import printpartner.PrintPartnerServer;

/**
 * Each job as the app starts it: CloudTaskSender starts the service intent, which is handed to
 * CloudService or OrderHistoryService as the system would, and the reply comes back through the
 * Messenger. The services talk to the print partner stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final List<Message> replies = new ArrayList<>();
    /**
     * The handler runs on the main looper, so replies arrive only while the test idles that
     * looper, as run does. Message.obtain copies msg because the looper recycles it once
     * handleMessage returns.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    });
    private CloudTaskSender sender;
    private PrintPartnerServer server;
    private File photo;

    @Before
    public void setUp() throws Exception {
        server = new PrintPartnerServer(0);
        System.setProperty("printstudio.api.base_url", server.baseUrl());
        Bundle account = new Bundle();
        account.putString("accountId", "guid-1");
        // The account has type com.htc.cs and carries accountId guid-1 as user data, so
        // AccountManager has an account to return.
        AccountManager.get(app).addAccountExplicitly(new Account("user@example.com", "com.htc.cs"), null, account);
        photo = File.createTempFile("photo", ".jpg");
        // Five bytes, of which the first two are the JPEG start marker; paidOrderUploadsItsImages
        // expects exactly these 5 bytes to reach the server.
        Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        sender = new CloudTaskSender(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("printstudio.api.base_url");
        Stripe.paid = false;
    }

    /** A magnet with one photo, to a Californian address, priced by the server. */
    private Order estimatedOrder() throws Exception {
        // Product 27 with one page, Outside, whose ImageBlock1 points at the photo by file URL;
        // ResFolder is the photo's directory.
        String json = "{\"TemplateCreateType\":0,\"TemplateInfo\":{\"CatelogId\":\"5\",\"Version\":\"1\",\"ProductId\":27},"
                + "\"ResFolder\":\"" + photo.getParent() + "\",\"Layout\":{\"LayoutId\":\"Layout1\",\"Layout1\":{\"EditablePage\":"
                + "{\"Outside\":{\"ImageBlock1\":{\"Path\":\"file://" + photo.getPath() + "\"}}}}}}";
        Product product = new Product(PersonalizedProductPage.fromJson(json, null));
        // Starting at quantity 2 lets quantityAndAddressChangesArePricedAgain raise it to 3 and
        // see a new price.
        product.setQuantity(2);
        Order order = new Order(new ArrayList<>(Collections.singletonList(product)));
        order.setAllShippingInfo(address("CA", "94105"));
        order.setEmail("user@example.com");
        // The estimate reply has what 1; an arg1 of 1 is success, and failures come back as other
        // codes in arg1, such as 34, 40 or 61 below.
        Message reply = run(sender.estimateOrder(messenger, order), 1);
        assertEquals(1, reply.arg1);
        // The order is reread from the store, so callers see what the service saved rather than
        // the object built here.
        return stored(order.getOrderId());
    }

    private static ShippingInfo address(String state, String zip) {
        return new ShippingInfo("Ann", "Lee", "1 Main St", null, zip, "Springfield", "United States", state, false);
    }

    private Order stored(long orderId) {
        OrderDataStore store = new OrderDataStore(app);
        Order order = store.getOrderById(orderId, true);
        // Each lookup opens its own store and closes the database again, so polling loops hold no
        // connection between rounds.
        store.closeDatabase();
        return order;
    }

    /** Hands every started service intent to its service, then waits for the reply to request what. */
    private Message run(int started, int what) throws Exception {
        // Each sender call is expected to return 1 before its intents are run.
        assertEquals(1, started);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            Service service = services.get(type);
            if (type != CloudService.class && type != OrderHistoryService.class) {
                continue; // the usage log's upload service
            } else if (service == null) {
                // One instance per service class is built on first use and reused, so later
                // intents reach the same instance and any state it keeps.
                service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
                services.put(type, service);
            }
            // Every intent gets startId 1; the reply may come later from another thread, hence the
            // polling below.
            service.onStartCommand(intent, 0, 1);
        }
        // A negative what skips the wait and is used after a broadcast when no reply is expected;
        // otherwise it polls up to 2000 rounds of 10 ms, about 20 seconds.
        for (int i = 0; what >= 0 && i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message reply : replies) {
                if (reply.what == what) {
                    // Removing the matched reply means a later run with the same what waits for a
                    // new one; the method returns at once, so the iterator is not used again.
                    replies.remove(reply);
                    return reply;
                }
            }
            Thread.sleep(10);
        }
        if (what >= 0) {
            throw new AssertionError("no reply to " + what);
        }
        // Null is returned only when what is negative.
        return null;
    }

    private void waitForState(long orderId, int state) throws Exception {
        // Each round rereads the order from the database until its status matches or 2000 rounds
        // pass.
        for (int i = 0; i < 2000 && stored(orderId).getStatus() != state; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(state, stored(orderId).getStatus());
    }

    private Order placedOrder() throws Exception {
        // Payment succeeds only while this static flag is set.
        Stripe.paid = true;
        Order order = estimatedOrder();
        order.setPaymentInfo(new PaymentInfo("Visa", "Ann Lee", "4242424242424242", "12", "2099", "123"));
        Message reply = run(sender.placeOrder(messenger, order), 2);
        assertEquals(1, reply.arg1);
        // The placeOrder reply carries STATE 3, and the stored status then moves on to 5 in the
        // background once the images are uploaded.
        assertEquals(3, reply.getData().getInt("STATE"));
        waitForState(order.getOrderId(), 5);
        return stored(order.getOrderId());
    }

    @Test
    public void estimateSavesTheServersPrices() throws Exception {
        Order order = estimatedOrder();
        assertNotNull(order.getCloudOrderId());
        assertNotNull(order.getCloudOrderToken());
        // These are the shipping price and tax that the server quoted for 94105 in CA.
        assertEquals(5.49f, order.getShippingPrice(), 0.001);
        assertEquals(0.72f, order.getTax(), 0.001);
        assertNotNull(order.getProducts().get(0).getOrderDate());
        assertTrue(order.getProducts().get(0).getDeliveryDate().after(order.getProducts().get(0).getOrderDate()));
    }

    @Test
    public void quantityAndAddressChangesArePricedAgain() throws Exception {
        Order order = estimatedOrder();
        Product product = order.getProducts().get(0);
        product.setQuantity(3);
        // Both a quantity update and a full resubmit reply with what 8.
        Message reply = run(sender.updateLineItemQuantity(messenger, order, product.getProductId()), 8);
        assertEquals(1, reply.arg1);
        // Entries of the price list have the form "productId,price".
        assertEquals(product.getProductId() + ",4.99", reply.getData().getStringArrayList("PRODUCT_PRICE_LIST").get(0));
        assertEquals(1.09f, reply.getData().getFloat("DISPLAY_TAX_TOTAL"), 0.001);

        order.setAllShippingInfo(address("NY", "10001"));
        reply = run(sender.submitOrderFull(messenger, order), 8);
        assertEquals(1, reply.arg1);
        // Moving the address to NY lowers the tax from 1.09 to 0.6, and the new tax is also saved
        // with the order.
        assertEquals(0.6f, reply.getData().getFloat("DISPLAY_TAX_TOTAL"), 0.001);
        assertEquals(0.6f, stored(order.getOrderId()).getTax(), 0.001);
    }

    @Test
    public void promoteCodes() throws Exception {
        Order order = estimatedOrder();
        Message reply = run(sender.verifyPromoteCode(messenger, order.getCloudOrderId(), order.getCloudOrderToken(), "PRINT5"), 3);
        assertEquals(1, reply.arg1);
        // The discount is negative, -5 for PRINT5, and is saved with the order too.
        assertEquals(-5f, reply.getData().getFloat("COUPON_DISCOUNT"), 0.001);
        assertEquals(-5f, stored(order.getOrderId()).getDiscountPrice(), 0.001);

        reply = run(sender.verifyPromoteCode(messenger, order.getCloudOrderId(), order.getCloudOrderToken(), "NOSUCHCODE"), 3);
        // An unknown code comes back as arg1 61.
        assertEquals(61, reply.arg1);
    }

    @Test
    public void addressVerification() throws Exception {
        Message reply = run(sender.verifyAddress(messenger, address("CA", "94105"), "shipping"), 9);
        assertEquals(1, reply.arg1);
        assertEquals("shipping", reply.getData().getString("REQUEST_CODE"));
        reply = run(sender.verifyAddress(messenger, address("CA", "Springfield"), "shipping"), 9);
        // A zip code of "Springfield" does not verify and is answered with arg1 40.
        assertEquals(40, reply.arg1);
    }

    @Test
    public void unpaidOrderGoesBackToOrdering() throws Exception {
        Order order = estimatedOrder();
        order.setPaymentInfo(new PaymentInfo("Visa", "Ann Lee", "4242424242424242", "12", "2099", "123"));
        Message reply = run(sender.placeOrder(messenger, order), 2);
        // Without Stripe.paid, the payment fails with arg1 34, STATE 0, and the stored status goes
        // back to 0.
        assertEquals(34, reply.arg1);
        assertEquals(0, reply.getData().getInt("STATE"));
        assertEquals(0, stored(order.getOrderId()).getStatus());
    }

    @Test
    public void paidOrderUploadsItsImages() throws Exception {
        Order order = placedOrder();
        assertEquals(1, server.uploads.size());
        // 5 bytes is the size of the photo written in setUp.
        assertEquals(5, server.uploads.values().iterator().next().length);
        // The page's block records that its image was uploaded.
        assertTrue(order.getProducts().get(0).getProductData().getPageJson("Outside").getJSONObject("ImageBlock1").getBoolean("ImageUploaded"));
        assertNotNull(order.getShipmentId());
    }

    @Test
    public void failedUploadResumesWhenTheNetworkComesBack() throws Exception {
        byte[] image = Files.readAllBytes(photo.toPath());
        // The photo is deleted before the order is placed so that its uploads fail; its bytes are
        // kept to write it back later.
        photo.delete();
        Stripe.paid = true;
        Order order = estimatedOrder();
        order.setPaymentInfo(new PaymentInfo("Visa", "Ann Lee", "4242424242424242", "12", "2099", "123"));
        run(sender.placeOrder(messenger, order), 2);
        waitForState(order.getOrderId(), 9);
        // After the failed tries the order sits at status 9 with a retry count of
        // DEFAULT_RETRY_TIMES - 1.
        assertEquals(CloudService.DEFAULT_RETRY_TIMES - 1, stored(order.getOrderId()).getRetryCount());

        Files.write(photo.toPath(), image);
        // The connectivity broadcast makes the app start the upload again; run(1, -1) then hands
        // over the started intents without waiting for a reply.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        run(1, -1);
        waitForState(order.getOrderId(), 5);
        // Only one upload reached the server, since the failed attempts stored nothing.
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void historySyncShowsShippedAndCancelledOrders() throws Exception {
        Order shipped = placedOrder();
        Order cancelled = placedOrder();
        PrintApiClient partner = new PrintApiClient();
        // The partner client marks one order as shipped with a tracking number and cancels the
        // other, straight on the server.
        partner.processTestShip(shipped.getShipmentId(), "1Z9999999999999999", null);
        partner.cancelOrder(cancelled.getCloudOrderId(), cancelled.getCloudOrderToken());

        // History sync replies with what 4; status 6 means shipped and 8 means cancelled.
        Message reply = run(sender.getOrderHistory(messenger), 4);
        assertEquals(1, reply.arg1);
        assertEquals(6, stored(shipped.getOrderId()).getStatus());
        // The tracking URL is built from the tracking number given above.
        assertTrue(stored(shipped.getOrderId()).getFirstTrackingUrl().endsWith("/track/1Z9999999999999999"));
        assertEquals(8, stored(cancelled.getOrderId()).getStatus());
    }

    @Test
    public void refreshOneOrder() throws Exception {
        Order order = placedOrder();
        new PrintApiClient().processTestShip(order.getShipmentId(), "1Z9999999999999999", null);
        // A refresh of one order replies with what 5 and echoes that order's cloud id as ORDER_ID.
        Message reply = run(sender.getOrderHistoryById(messenger, order.getCloudOrderId(), order.getCloudOrderToken()), 5);
        assertEquals(1, reply.arg1);
        assertEquals(order.getCloudOrderId(), reply.getData().getString("ORDER_ID"));
        assertEquals(6, stored(order.getOrderId()).getStatus());
        assertNotNull(stored(order.getOrderId()).getFirstShippedDate());
    }
}
