/*
 * Drives the shopping cart screen through Robolectric, with two freshly built products in a reset
 * cart singleton, and checks what it shows and does. setUp fills the cart and builds the activity,
 * then each test clicks views, drains the main looper with idle() and reads back view text, the
 * cart's products or the order database. The helpers find the row container, read a TextView's
 * text and fetch the cart's current items. The checkout tests also reset the account singletons
 * and run the sign-in screen so the cart receives that screen's result.
 */
package com.htc.printstudio.printingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.cs.identity.SignInActivity;
import com.htc.lib1.cs.account.AccountManagerHelper;
import com.htc.printstudio.R;
import com.htc.printstudio.b.CartManager;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.TemplateFactory;
import com.htc.printstudio.htcaccount.AuthenticatingAccountManagerShadow;
import com.htc.printstudio.htcaccount.HtcAccountManager;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;
import com.htc.printstudio.printingcart.order.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintingCartTest {
    private Application app;
    private PrintingCartActivity cart;

    @Before
    public void setUp() throws Exception {
        // The shadow application grants no runtime permissions until told, so storage access is
        // granted before any product or activity is built.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the cart is kept per process; each test has its own: a photo card (tiered prices) and a brag book
        ReflectionHelpers.setStaticField(CartManager.class, "instance", null);
        // Both products start from the same empty photo list.
        List<Uri> photos = new ArrayList<>();
        for (int catalog : new int[] {0, 3}) {
            // as the editor makes a new product
            Product product = new Product(TemplateFactory.createTemplate(catalog), photos, 0);
            product.reload();
            // Insertion order fixes the row order: the first product becomes the row tagged 0 and
            // the second the row tagged 1.
            CartManager.getInstance(app).addProject(product);
        }
        // setup() runs create, start and resume; idle() then drains work the activity posted while
        // starting, so the rows exist before any test reads them.
        cart = Robolectric.buildActivity(PrintingCartActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted runnables and dialog shows only run when
        // it is drained here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds one child view per cart item, each tagged with its position, which findViewWithTag
     * looks up.
     */
    private ViewGroup rows() {
        return cart.findViewById(R.id.listview_layout);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<Product> products() {
        return CartManager.getInstance(app).getItems();
    }

    @Test
    public void listShowsPricesAndSubtotal() {
        // One row per product; the subtotal read below is 3.99 + 24.99 = 28.98.
        assertEquals(2, rows().getChildCount());
        View photoCard = rows().findViewWithTag(0);
        assertEquals("Price: $3.99", text(photoCard, R.id.price));
        assertEquals("Qty: 1", text(photoCard, R.id.qty_num));
        assertEquals("Price: $24.99", text(rows().findViewWithTag(1), R.id.price));
        assertEquals("$28.98", text(cart.getWindow().getDecorView(), R.id.sub_total_price));
        assertTrue(cart.findViewById(R.id.check_out).isEnabled());
        // The create-another button should leave the cart for the main page, seen as the next
        // started activity.
        cart.findViewById(R.id.create_another_product).performClick();
        assertEquals(PrintStudioMainPageActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quantityChangeFollowsInPriceAndSubtotalAndZeroIsRefused() {
        View photoCard = rows().findViewWithTag(0);
        // A valid quantity closes the dialog once its positive button is handled.
        AlertDialog dialog = editQuantity(photoCard, "10");
        assertFalse(dialog.isShowing());
        // the photo card's tiered prices are offered in the dialog
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.qty_tiered_saving).getVisibility());
        assertEquals(10, products().get(0).getQuantity());
        assertEquals("Qty: 10", text(photoCard, R.id.qty_num));
        // Ten copies fall into the photo card's second price tier, so the unit price drops from
        // 3.99 to 2.99; the subtotal becomes 10 × 2.99 + 24.99 = 29.90 + 24.99 = 54.89.
        assertEquals("Price: $2.99", text(photoCard, R.id.price));
        assertEquals("$54.89", text(cart.getWindow().getDecorView(), R.id.sub_total_price));
        // The cart size counts copies rather than products: 10 + 1 = 11.
        assertEquals(11, CartManager.getInstance(app).getCartSize());

        dialog = editQuantity(rows().findViewWithTag(1), "0");
        // A zero quantity keeps the dialog open with an error message and leaves the brag book's
        // quantity at 1.
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.qty_cannot_be_0), text(dialog.getWindow().getDecorView(), R.id.check_qty_text));
        assertEquals(1, products().get(1).getQuantity());
    }

    /**
     * Opens a row's quantity dialog by clicking its quantity label, types into the dialog's own
     * field and presses OK, draining the looper after each step so the dialog and the row update.
     */
    private AlertDialog editQuantity(View row, String quantity) {
        row.findViewById(R.id.qty_num).performClick();
        idle();
        // The click just made is what shows a dialog, so the latest dialog is this row's quantity
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.qty_num)).setText(quantity);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void deletingSelectedItemsRemovesThemFromCartAndDatabase() {
        // The second product's id is kept to check that only the first is deleted.
        long kept = products().get(1).getProductId();
        // The delete menu item switches the list into selection mode.
        shadowOf(cart).clickMenuItem(R.id.printing_cart_delete_btn);
        idle();
        ListView list = cart.findViewById(R.id.listview);
        // Selecting the first row should raise the footer button's count to one.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        ViewGroup footer = cart.findViewById(R.id.footer);
        // The footer's second child is the delete button, whose label carries the number of
        // selected rows.
        assertEquals("Delete (1)", ((TextView) footer.getChildAt(1)).getText().toString());
        footer.getChildAt(1).performClick();
        idle();

        assertEquals(1, rows().getChildCount());
        // A new data store reads the database directly, proving the deletion was persisted and not
        // only removed from the list; it is closed after reading.
        OrderDataStore store = new OrderDataStore(app);
        List<Product> saved = store.getPrintingCartProducts();
        store.closeDatabase();
        assertEquals(1, saved.size());
        assertEquals(kept, saved.get(0).getProductId());
    }

    @Test
    public void checkoutWithAnAccountOpensTheOrder() {
        // the account manager is kept per process
        ReflectionHelpers.setStaticField(AccountManagerHelper.class, "instance", null);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // With an account of the type checkout looks for already present, checkout needs no
        // sign-in.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.htc.cs"));
        // a title typed is kept; a blank one becomes the product's name and the time
        ((TextView) rows().findViewWithTag(0).findViewById(R.id.title)).setText("For Mom");
        ((TextView) rows().findViewWithTag(1).findViewById(R.id.title)).setText("");
        cart.findViewById(R.id.check_out).performClick();
        ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        // The order screen is started for a result under request code 101.
        assertEquals(OrderActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);
        assertEquals("For Mom", products().get(0).getProductName());
        String named = products().get(1).getProductName();
        // The blank title was replaced by the product name followed by a text holding at least one
        // digit.
        assertTrue(named, named.matches("Brag Book - .*\\d.*"));
    }

    @Test
    @Config(shadows = AuthenticatingAccountManagerShadow.class)
    public void checkoutWithoutAnAccountSignsInSavesTheEmailAndOpensTheOrder() throws Exception {
        ReflectionHelpers.setStaticField(AccountManagerHelper.class, "instance", null);
        // The profile server singleton is reset too, reached by name through reflection.
        ReflectionHelpers.setStaticField(Class.forName("com.htc.cs.identity.ProfileServer"), "instance", null);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Only the authenticator exists and no account, so checkout must first start adding an
        // account.
        shadowOf(AccountManager.get(app)).addAuthenticator("com.htc.cs");
        cart.findViewById(R.id.check_out).performClick();
        idle();
        ShadowActivity.IntentForResult addAccount = shadowOf(cart).getNextStartedActivityForResult();
        // The add-account screen is started for a result under request code 100, unlike the order
        // screen's 101.
        assertEquals(100, addAccount.requestCode);

        // the user signs in on the account app's screen, which returns to the cart
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The sign-in form's first child is the e-mail field and its second the button that
        // completes sign-in.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("user@example.com");
        form.getChildAt(1).performClick();
        // The sign-in screen's result is delivered back to the cart as the system would deliver
        // it, which lets checkout continue to the order screen.
        shadowOf(cart).receiveResult(addAccount.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(OrderActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);

        // The e-mail may be saved after the order screen starts, so the database is polled,
        // reopened each round, for up to 500 rounds of about 10 ms.
        String email = null;
        for (int i = 0; i < 500 && email == null; i++) {
            idle();
            Thread.sleep(10);
            OrderDataStore store = new OrderDataStore(app);
            email = store.getDefaultConfirmEmail();
            store.closeDatabase();
        }
        assertEquals("user@example.com", email);
        // the new account's id, as the estimate, the order history and the usage log read it
        Account account = AccountManager.get(app).getAccountsByType("com.htc.cs")[0];
        // The account id stored as user data on the new account must match what the app's account
        // manager reports.
        assertEquals(AccountManager.get(app).getUserData(account, "accountId"), new HtcAccountManager(app).getAccountId());
    }
}
