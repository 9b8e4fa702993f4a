/*
 * Runs the whole checkout screen flow (address, payment card, review, placing the order, upload)
 * in Robolectric against a local print partner server whose URL is passed through a system
 * property. setUp starts the server, adds an account with an account id, fills a reset cart with
 * two products built from template JSON, saves a confirmation e-mail and builds the order activity
 * with the cloud and order history services. Robolectric does not run started services itself, so
 * runUntil drains the main looper and hands each started service intent to the matching service
 * instance until a condition holds. Helpers type into fields, pick list choices, read the shown
 * alert type and press the next and place-order actions without their click debounce. tearDown
 * stops the server and clears Stripe.paid, which a test sets to make payment succeed.
 */
package com.htc.printstudio.printingcart.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cs.account.AccountManagerHelper;
import com.htc.printstudio.R;
import com.htc.printstudio.b.CartManager;
import com.htc.printstudio.base.BaseFragment;
import com.htc.printstudio.base.HtcAlertDialogFragment;
import com.htc.printstudio.cloud.CloudService;
import com.htc.printstudio.cloud.OrderHistoryService;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.PersonalizedProductPage;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.mainpage.orderdetail.OrderDetailActivity;
import com.htc.printstudio.printingcart.usedshippinginfo.UsedShippingInfoActivity;
import com.stripe.android.Stripe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import printpartner.PrintPartnerServer;

/**
 * Checkout against the print partner stand-in: two products in the cart, an HTC account, the
 * confirmation e-mail saved. The cloud service's tasks are run as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    private PrintPartnerServer server;
    private Application app;
    private CloudService service;
    private OrderHistoryService history;
    private ActivityController<OrderActivity> controller;
    private OrderActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; its base URL is then passed to the app
        // through the system property.
        server = new PrintPartnerServer(0);
        System.setProperty("printstudio.api.base_url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        // The authenticator has to be registered before an account of its type can be added.
        shadowOf(AccountManager.get(app)).addAuthenticator("com.htc.cs");
        Bundle account = new Bundle();
        account.putString("accountId", "ann-id");
        AccountManager.get(app).addAccountExplicitly(new Account("ann@example.com", "com.htc.cs"), null, account);
        // the account manager and the cart are kept per process; each test has its own
        ReflectionHelpers.setStaticField(AccountManagerHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(CartManager.class, "instance", null);
        // The count of live checkout screens is static, so a screen left over from an earlier test
        // would otherwise count here.
        CheckoutFragment.activeCount = 0;
        for (int catalog = 5; catalog <= 6; catalog++) { // a magnet (27) and a postcard (28)
            // Each product is built from template JSON whose product id is 22 + catalog, so
            // catalog 5 gives 27 and catalog 6 gives 28, with the cache directory as its resource
            // folder.
            CartManager.getInstance(app).addProject(new Product(PersonalizedProductPage.fromJson(
                    "{'TemplateInfo':{'CatelogId':" + catalog + ",'ProductId':" + (22 + catalog) + "},'ResFolder':'"
                    + app.getCacheDir() + "','Layout':{'LayoutId':'Layout1','Layout1':{'EditablePage':{}}}}", null)));
        }
        // Saved before the activity starts, so the review page finds a confirmation e-mail already
        // filled in.
        new OrderDataStore(app).saveConfirmEmail("ann@example.com");
        // The services are created but not started; runUntil calls onStartCommand on them for each
        // intent the app starts.
        service = Robolectric.buildService(CloudService.class).create().get();
        history = Robolectric.buildService(OrderHistoryService.class).create().get();
        // The order activity schedules its checkout alarm while starting, which the timeout test
        // reads.
        controller = Robolectric.buildActivity(OrderActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        // Stripe.paid is static and would otherwise leave a later test's payment succeeding.
        Stripe.paid = false;
    }

    /** Runs the main looper and the cloud and order history services' requests until the condition holds. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // Bounded at 1000 rounds; a round that finds no started service sleeps 10 ms, so waiting
        // on server replies alone gives up after about ten seconds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                (started.getComponent().getClassName().equals(OrderHistoryService.class.getName()) ? history : service).onStartCommand(started, 0, i);
            } else {
                Thread.sleep(10);
            }
        }
        idle();
        // The final check turns a loop that ran out into a test failure instead of passing
        // silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment page() {
        // The current checkout step is the fragment placed in the content view, and it is replaced
        // as the flow moves on.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private int alert(String tag) {
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(tag);
        // Returns 0 when no dialog fragment has the tag, and otherwise the dialog type passed in
        // its arguments, which is an R.id value and so never 0.
        return dialog == null ? 0 : dialog.getArguments().getInt("ALERT_DIALOG_TYPE_KEY");
    }

    private int alert() {
        return alert(HtcAlertDialogFragment.TAG);
    }

    private void dismissAlert() {
        ((HtcAlertDialogFragment) activity.getFragmentManager().findFragmentByTag(HtcAlertDialogFragment.TAG)).dismiss();
        idle();
    }

    private void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The action bar's next button. */
    private View next() {
        return activity.findViewById(R.id.actionbar_right_button_touch_area);
    }

    /** The next button's action: clicks on the button itself within a second are dropped. */
    private void pressNext() {
        ((BaseFragment) page()).onNextPressed();
        idle();
    }

    private void fillAddress(String zip) {
        View root = page().getView();
        type(root, R.id.first_name, "Ann");
        type(root, R.id.last_name, "Lee");
        type(root, R.id.stress_addr, "1 Main St");
        type(root, R.id.city, "Sacramento");
        type(root, R.id.zip_code, zip);
    }

    private void chooseState(String state) {
        ShippingAddressFragment page = (ShippingAddressFragment) page();
        String[] states = app.getResources().getStringArray(R.array.united_states);
        // Picks a state by its position in the resource array, as choosing it in the list would.
        page.onChoiceSelected(R.array.united_states, null, java.util.Arrays.asList(states).indexOf(state));
    }

    private void fillCard(String number, String cvc, String year) {
        View root = page().getView();
        type(root, R.id.payment_card_name, "Ann Lee");
        type(root, R.id.payment_card_num, number);
        type(root, R.id.payment_security_code, cvc);
        ((PaymentFragment) page()).onChoiceSelected(R.id.payment_expiration_year, null,
                java.util.Arrays.asList(PaymentFragment.expirationYears).indexOf(year));
    }

    private void toPayment() throws InterruptedException {
        fillAddress("95814");
        chooseState("California");
        // The first press goes through the real button, since no earlier click can be debounced
        // yet.
        next().performClick();
        // The address is checked by the server before the payment page appears, so the move has to
        // be waited for.
        runUntil(() -> page() instanceof PaymentFragment);
    }

    private ReviewOrderFragment toReview() throws InterruptedException {
        toPayment();
        fillCard("4242424242424242", "123", PaymentFragment.expirationYears[1]);
        pressNext();
        // The review page needs its view, and then the server's shipping estimate, before its
        // totals can be read.
        runUntil(() -> page() instanceof ReviewOrderFragment && ((ReviewOrderFragment) page()).getView() != null);
        ReviewOrderFragment review = (ReviewOrderFragment) page();
        runUntil(() -> review.reviewOrderCallbacks.getShippingPrice() > 0);
        return review;
    }

    /** The place-order button's action: clicks on the button itself within a second are dropped. */
    private void placeOrder() {
        // Passing null as the view works because the listener acts on the fragment it was given.
        new PlaceOrderClickListener((ReviewOrderFragment) page()).onSingleClick(null);
        idle();
    }

    private String text(int id) {
        return ((TextView) page().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void addressIsRequiredAndCheckedByTheServer() throws Exception {
        assertTrue(page() instanceof ShippingAddressFragment);
        View root = page().getView();
        type(root, R.id.first_name, "Ann");
        type(root, R.id.last_name, "Lee");
        type(root, R.id.stress_addr, "1 Main St");
        type(root, R.id.city, "Sacramento");
        // The next button stays disabled until every required field is filled: the ZIP code here,
        // and the city after it is cleared.
        assertFalse("the ZIP code is missing", next().isEnabled());
        type(root, R.id.zip_code, "95814");
        assertTrue("the apartment is optional", next().isEnabled());
        type(root, R.id.city, "");
        assertFalse("the city is missing", next().isEnabled());

        // the server refuses a ZIP code that isn't one
        fillAddress("9581");
        chooseState("California");
        next().performClick();
        runUntil(() -> alert() != 0);
        assertEquals(R.id.alertdialog_id_incorrect_address, alert());
        assertTrue(page() instanceof ShippingAddressFragment);
        dismissAlert();

        // the state list follows the country
        ((ShippingAddressFragment) page()).onChoiceSelected(R.id.country_btn, null, 1);
        assertEquals("Alberta", ((Button) page().getView().findViewById(R.id.state_btn)).getText().toString());
        // a Canadian postal code takes letters
        TextView zip = page().getView().findViewById(R.id.zip_code);
        assertEquals(InputType.TYPE_CLASS_TEXT, zip.getInputType() & InputType.TYPE_MASK_CLASS);
        ((ShippingAddressFragment) page()).onChoiceSelected(R.id.country_btn, null, 0);
        chooseState("California");
        type(page().getView(), R.id.zip_code, "95814");
        pressNext();
        runUntil(() -> page() instanceof PaymentFragment);
        // Each product in the cart receives the recipient name and the formatted address text.
        for (Product product : activity.getProducts()) {
            assertEquals("Ann Lee", product.getRecipientName());
            assertTrue(product.getAddressText(), product.getAddressText().matches("1 Main St, Sacramento, .*California.*95814.*"));
        }
        // The step indicator reads step 2 of 3 once the payment page is shown.
        assertEquals(activity.getString(R.string.checkout_step_info, 2, 3), activity.getStepIndicator());
    }

    @Test
    public void savedAddressIsOfferedAndAnotherPicked() throws Exception {
        // two addresses saved as the address dialogs save them, Ann Lee's as the default
        OrderDataStore store = new OrderDataStore(app);
        store.saveAsDefaultShippingInfo(new ShippingInfo("Ann", "Lee", "1 Main St", null, "95814", "Sacramento",
                "United States", "California", false));
        store.insertShippingInfo(new ShippingInfo("Bob", "Ray", "2 Oak St", null, "10001", "New York",
                "United States", "New York", false));
        store.closeDatabase();
        // The activity is destroyed and built again so that it reads the saved addresses at start
        // and opens on the recent address page instead of the empty form.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(OrderActivity.class).setup();
        activity = controller.get();
        idle();
        assertTrue(page() instanceof RecentShippingAddressFragment);
        ListView recent = page().getView().findViewById(R.id.listview);
        HtcListItem2LineText shown = recent.getChildAt(0).findViewById(R.id.default_shipping_info);
        assertEquals("Ann Lee", ((TextView) shown.getChildAt(0)).getText().toString());

        page().getView().findViewById(R.id.pick_address_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is built with the intent the order screen started, then its list loads the
        // two saved addresses.
        UsedShippingInfoActivity used = Robolectric.buildActivity(UsedShippingInfoActivity.class, pick.intent).setup().get();
        ListView all = used.findViewById(R.id.listview);
        runUntil(() -> all.getAdapter().getCount() == 2);
        // The list order of the saved addresses is not relied on, so the second address's position
        // is looked up before it is clicked.
        int bob = ((ShippingInfo) all.getAdapter().getItem(0)).getFirstName().equals("Bob") ? 0 : 1;
        all.performItemClick(null, bob, bob);
        // Choosing an address finishes the picker, whose result is delivered back to the order
        // screen below.
        assertTrue(used.isFinishing());
        shadowOf(activity).receiveResult(pick.intent, shadowOf(used).getResultCode(), shadowOf(used).getResultIntent());
        idle();
        assertEquals("Bob Ray", ((TextView) shown.getChildAt(0)).getText().toString());
        pressNext();
        // A saved address moves straight to the payment page with no server check to wait for.
        assertTrue(page() instanceof PaymentFragment);
        assertEquals("Bob Ray", activity.getProducts().get(0).getRecipientName());
    }

    @Test
    public void cardChecks() throws Exception {
        toPayment();
        String[][] bad = {
                {"424242424242424", "123", PaymentFragment.expirationYears[1]},   // 15 digits for Visa
                {"4242424242424242", "12", PaymentFragment.expirationYears[1]},   // 2-digit CVC
                {"4242424242424241", "123", PaymentFragment.expirationYears[1]},  // fails the Luhn check
        };
        for (String[] card : bad) {
            fillCard(card[0], card[1], card[2]);
            pressNext();
            // Each refused card shows the incorrect-card alert, and dismissing it leaves the
            // payment page in place.
            assertEquals(card[0], R.id.alertdialog_id_incorrect_creditcard_info, alert());
            dismissAlert();
            assertTrue(page() instanceof PaymentFragment);
        }
        // a date that has passed since it was picked: December of last year, as a checkout begun
        // on New Year's Eve holds it
        fillCard("4242424242424242", "123", PaymentFragment.expirationYears[1]);
        // The month and year are set on the activity directly to a past date, since the year list
        // offers none.
        activity.setCreditCardExpirationMonth("12");
        activity.setCreditCardExpirationYear(Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - 1));
        pressNext();
        assertEquals(R.id.alertdialog_id_incorrect_creditcard_info, alert());
        dismissAlert();
        // American Express takes 15 digits and a 4-digit code
        ((PaymentFragment) page()).onChoiceSelected(R.id.payment_card_type, null, 2);
        fillCard("378282246310005", "1234", PaymentFragment.expirationYears[1]);
        pressNext();
        runUntil(() -> page() instanceof ReviewOrderFragment);
        assertNull(activity.getFragmentManager().findFragmentByTag(HtcAlertDialogFragment.TAG));
        assertEquals("AMEX", activity.getDisplayedCreditCardType());
    }

    @Test
    public void reviewShowsTheServersTotalsAndPromo() throws Exception {
        toReview();
        // magnet 4.99 + postcard 3.99 (the app's price file), shipping 4.99 + 0.50 for the second item
        assertEquals("$8.98", text(R.id.sub_total));
        assertEquals("$5.49", text(R.id.shipping_count));
        // The tax comes from the server, so it is parsed after the dollar sign and the total
        // checked as 8.98 + 5.49 + tax, rounded to two places.
        float tax = Float.parseFloat(text(R.id.tax_count).substring(1));
        assertEquals(String.format("$%.2f", 8.98f + 5.49f + tax), text(R.id.total));
        // The coupon row is hidden until a promo code is accepted.
        assertEquals(View.GONE, page().getView().findViewById(R.id.couponLayout).getVisibility());

        type(page().getView(), R.id.promo_code, "NOPE");
        page().getView().findViewById(R.id.apply).performClick();
        runUntil(() -> page().getView().findViewById(R.id.promo_code_not_valid).getVisibility() == View.VISIBLE);
        // A refused code shows its message and leaves no promo code on the order.
        assertEquals("", activity.getPromoCode());

        type(page().getView(), R.id.promo_code, "PRINT5");
        new PromoCodeClickListener((ReviewOrderFragment) page()).onSingleClick(null); // a second click within 1 s is dropped
        runUntil(() -> page().getView().findViewById(R.id.couponLayout).getVisibility() == View.VISIBLE);
        assertEquals("-$5.00", text(R.id.coupon));
        // An accepted code shows its discount and locks the promo field.
        assertFalse(page().getView().findViewById(R.id.promo_code).isEnabled());
    }

    @Test
    public void unpaidOrderShowsTheCardError() throws Exception {
        toReview();
        type(page().getView(), R.id.email_addr, "");
        // The first place-order press can use the real button; the later ones go through
        // placeOrder to get past the one-second debounce.
        page().getView().findViewById(R.id.place_order).performClick();
        idle();
        assertEquals(R.id.alertdialog_id_email_empty, alert());
        dismissAlert();
        type(page().getView(), R.id.email_addr, "ann@");
        placeOrder();
        assertEquals(R.id.alertdialog_id_email_invalid, alert());
        dismissAlert();

        type(page().getView(), R.id.email_addr, "ann@example.com");
        placeOrder();
        runUntil(() -> alert() != 0);
        // Without Stripe.paid the card is refused, so the order stays on the review page and is
        // not marked a success.
        assertEquals(R.id.alertdialog_id_incorrect_creditcard_info, alert());
        assertTrue(page() instanceof ReviewOrderFragment);
        assertFalse(activity.isOrderSuccess());
    }

    @Test
    public void paidOrderUploadsAndOpensItsDetail() throws Exception {
        ReviewOrderFragment review = toReview();
        // the magnet (the second row) raised into its second price tier, priced again by the server
        String before = text(R.id.total);
        Bundle quantity = new Bundle();
        quantity.putInt("EDIT_QTY_ID", 1);
        quantity.putString("EDIT_QTY_VALUE", "10");
        // Feeds the edit-quantity dialog's result straight to the page: row 1 set to 10, which the
        // server prices again.
        review.onDialogButtonClickWithData(R.id.alertdialog_id_edit_qty, null, 0, quantity);
        runUntil(() -> !text(R.id.total).equals(before));
        // Ten magnets fall into the second tier, so the unit price drops from 4.99 to 3.99.
        assertEquals("Price: $3.99", ((TextView) review.getView().findViewWithTag(1).findViewById(R.id.price)).getText().toString());
        String total = text(R.id.total);
        Stripe.paid = true;
        placeOrder();
        // the uploading page, then the success dialog, whose button opens the order's detail
        runUntil(() -> page() instanceof UploadingFragment);
        runUntil(() -> alert() == R.id.alertdialog_id_uploading_success);
        assertTrue(activity.isOrderSuccess());
        ((AlertDialog) ((HtcAlertDialogFragment) activity.getFragmentManager().findFragmentByTag(HtcAlertDialogFragment.TAG))
                .getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        Order order = new OrderDataStore(app).getOrderById(activity.getDBId(), false);
        // The detail screen is given the order's cloud order id, read back from the order saved in
        // the database.
        assertEquals(order.getCloudOrderId(), detail.getStringExtra("PRINT_ORDER_ID_KEY"));
        assertEquals("placed, its photos uploaded", 5, order.getStatus());
        // the detail, refreshed from the server, shows the review's unit price and total
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        Order shown = page.getOrderInfo();
        // The detail screen replaces its order object once the refresh from the server arrives, so
        // an identity check is enough to wait for it.
        runUntil(() -> page.getOrderInfo() != shown);
        assertEquals("Total: " + total, ((TextView) page.findViewById(R.id.total)).getText().toString());
        // On the detail screen the magnet comes first, while it was the second row in the review.
        View magnet = ((android.view.ViewGroup) page.findViewById(R.id.listview_layout)).getChildAt(0);
        assertEquals("Price: $3.99     Qty: 10", ((TextView) magnet.findViewById(R.id.color_price_qty)).getText().toString());
    }

    @Test
    public void accountRemovedDiscardsTheOrder() throws Exception {
        toReview();
        // Reaching the review has already saved an order in the database under this id.
        long orderId = activity.getDBId();
        assertNotNull(new OrderDataStore(app).getOrderById(orderId, false));
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        // Pausing and resuming makes the screen check the account again; with it gone the saved
        // order is deleted and an account-removed dialog is shown under its own tag.
        controller.pause().resume();
        runUntil(() -> new OrderDataStore(app).getOrderById(orderId, false) == null);
        assertEquals(R.id.alertdialog_id_account_removed, alert(activity.TAG_ACCOUNT_REMOVED_DIALOG));
    }

    @Test
    public void checkoutTimesOutAfterThirtyMinutes() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm should fire 30 × 60 × 1000 = 1,800,000 ms after setup, within 5000 ms of slack
        // for the time the test has taken.
        assertEquals(30 * 60 * 1000, alarm.triggerAtTime - System.currentTimeMillis(), 5000);
        // Sending the alarm's pending intent stands for the alarm firing, which should bring up
        // the timeout dialog.
        alarm.operation.send();
        idle();
        assertEquals(R.id.alertdialog_id_order_process_timeout, alert("TAG_SECURITY_TIMEOUT_DIALOG"));
    }
}
