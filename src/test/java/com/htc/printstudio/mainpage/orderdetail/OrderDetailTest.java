/*
 * Checks the order detail page against orders either placed through the local server or saved
 * straight into the database. It covers the shown totals and addresses, cancelling inside and
 * outside the allowed time, cancelling offline, uploading a failed photo again, contacting support
 * and adding the ordered product to the cart again. Each test opens the page through open, which
 * passes the cloud order id, and waits with OrderTestSupport.waitUntil for asynchronous refreshes.
 * dialog reads the alert dialog fragment the page shows and can press its positive button.
 */
package com.htc.printstudio.mainpage.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.htc.printstudio.R;
import com.htc.printstudio.base.HtcAlertDialogFragment;
import com.htc.printstudio.cloud.api.PrintApiClient;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.mainpage.OrderTestSupport;

import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    private OrderDetailActivity page;

    @Before
    public void setUp() {
        OrderTestSupport.setUp();
    }

    @After
    public void tearDown() {
        OrderTestSupport.stopServer();
    }

    private void open(String cloudOrderId) {
        // The page is opened by the cloud order id, not the local database id, and the from-page
        // extra is given as empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("PRINT_ORDER_ID_KEY", cloudOrderId).putExtra("PRINT_FROM_WHICH_PAGE_KEY", "");
        page = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The type of the alert dialog that shows, after pressing its positive button if press. */
    private int dialog(boolean press) {
        shadowOf(Looper.getMainLooper()).idle();
        // If no dialog with that tag is attached, shown is null and the calls below throw.
        DialogFragment shown = (DialogFragment) page.getFragmentManager().findFragmentByTag(HtcAlertDialogFragment.TAG);
        if (press) {
            ((AlertDialog) shown.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The type comes from the fragment's arguments, which remain readable after the button
        // press.
        return shown.getArguments().getInt("ALERT_DIALOG_TYPE_KEY");
    }

    @Test
    public void placedOrderShowsItsDetailAndCancelsWithinHalfAnHour() throws Exception {
        OrderTestSupport.startServer();
        Order order = OrderTestSupport.placeOrder(false);
        open(order.getCloudOrderId());
        // the page refreshes the order from the server first
        Order shown = page.getOrderInfo();
        OrderTestSupport.waitUntil(() -> page.getOrderInfo() != shown);
        assertEquals("Total: $10.34", text(R.id.total));
        assertEquals("Price: $4.99     Qty: 1", ((TextView) page.findViewById(R.id.color_price_qty)).getText().toString());
        assertEquals("Ann Lee", text(R.id.ship_name));
        assertEquals("1 Main St, Springfield, CA 94105, United States", text(R.id.ship_address));
        assertEquals("Visa   XXXX-4242", text(R.id.payment_card));
        assertEquals("In production", text(R.id.order_status_title));

        // Placed moments ago, the order falls inside the window, so the in-time dialog shows;
        // pressing it cancels, and the wait polls the status text.
        page.findViewById(R.id.cancel_btn).performClick();
        assertEquals(R.id.alertdialog_id_cancel_order_in_time, dialog(true));
        OrderTestSupport.waitUntil(() -> text(R.id.order_status_title).equals("Cancelled"));
        assertFalse(page.findViewById(R.id.cancel_btn).isEnabled());
        // The cancel is confirmed on the server too: its checkout state for this order must read
        // canceled.
        assertEquals("canceled", new PrintApiClient().getCheckout(order.getCloudOrderId(), order.getCloudOrderToken()).getString("state"));
        page.onBackPressed();
        // Leaving after a cancel must set this result extra to true.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("update_history_ui_result", false));
    }

    @Test
    public void cancelAfterHalfAnHourOffersAMail() throws Exception {
        // uploading when the page opens, in production when the upload completes
        Order order = OrderTestSupport.saveOrder("R1", 3, 45);
        open("R1");
        // The new state is saved before the broadcast, so when the upload-complete broadcast
        // carrying this order's local id arrives, the page can read In production from the
        // database.
        order.setStatus(5);
        OrderDataStore store = new OrderDataStore(page);
        store.saveOrder(order);
        store.closeDatabase();
        page.sendBroadcast(new Intent("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_COMPLETE")
                .putExtra("ORDER_DB_ID", order.getOrderId()));
        OrderTestSupport.waitUntil(() -> text(R.id.order_status_title).equals("In production"));
        page.findViewById(R.id.cancel_btn).performClick();
        // At 45 minutes the order is past the half-hour window, so the over-time dialog shows, and
        // pressing it starts a mail intent rather than a cancel.
        assertEquals(R.id.alertdialog_id_cancel_order_over_time, dialog(true));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // getSchemeSpecificPart drops the scheme and leaves just the address.
        assertEquals("contact@printorders.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Cancel order R1", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // a failed upload may still be cancelled, but not offline
        OrderTestSupport.saveOrder("R2", 9, 45);
        open("R2");
        // With no active network the cancel click shows the no-network dialog, which is only read
        // and never pressed.
        shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        page.findViewById(R.id.cancel_btn).performClick();
        assertEquals(R.id.alertdialog_id_cancel_order_no_network, dialog(false));
    }

    @Test
    public void failedUploadUploadsAgain() throws Exception {
        OrderTestSupport.startServer();
        // With the photo deleted, placeOrder returns only after the upload has failed.
        Order order = OrderTestSupport.placeOrder(true);
        open(order.getCloudOrderId());
        Order shown = page.getOrderInfo();
        OrderTestSupport.waitUntil(() -> page.getOrderInfo() != shown);
        assertEquals("Upload failed", text(R.id.order_status_title));
        // Writes the same file the order points at again, so the second upload finds a photo.
        Files.write(OrderTestSupport.photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        page.findViewById(R.id.upload_img).performClick();
        OrderTestSupport.waitUntil(() -> text(R.id.order_status_title).equals("In production"));
    }

    @Test
    public void contactUsAndAddToCartAgain() throws Exception {
        Order order = OrderTestSupport.saveOrder("R1", 6, 600);
        open("R1");
        // The contact intent's subject names the order by its cloud id.
        page.findViewById(R.id.contactus_btn).performClick();
        assertEquals("Order R1", shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));

        page.findViewById(R.id.add_to_cart).performClick();
        OrderDataStore store = new OrderDataStore(page);
        // Polled until the store returns a non-null cart; the same open store does the final read
        // and is closed after it.
        OrderTestSupport.waitUntil(() -> store.getPrintingCartProducts() != null);
        List<Product> cart = store.getPrintingCartProducts();
        store.closeDatabase();
        assertEquals(1, cart.size());
        // The cart holds a new product whose original id points back to the ordered product and
        // which keeps its name.
        assertEquals(order.getProducts().get(0).getProductId(), cart.get(0).getOriginalId());
        assertEquals("Magnet R1", cart.get(0).getProductName());
    }
}
