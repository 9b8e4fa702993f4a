/*
 * Checks the print options page, opened from the main page's drawer, and what choosing a product
 * on it starts. setUp marks the first-run preference as shown, clears the static counts of live
 * editors and checkouts, builds the main page and opens the page through the drawer's first item,
 * keeping its product list. The tests read the list's rows through the adapter, follow a product
 * pick through the photo picker's result to the editor, and check that an editor or checkout
 * already running is ended when the main page comes back to the front.
 */
package com.htc.printstudio.printoptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.lib1.cs.account.AccountManagerHelper;
import com.htc.printstudio.R;
import com.htc.printstudio.base.HtcAlertDialogFragment;
import com.htc.printstudio.editpage.EditPageActivity;
import com.htc.printstudio.editpage.EditPageDataFragment;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;
import com.htc.printstudio.printingcart.PrintingCartActivity;
import com.htc.printstudio.printingcart.order.CheckoutFragment;
import com.htc.printstudio.printingcart.order.OrderActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrintOptionsTest {
    private ActivityController<PrintStudioMainPageActivity> controller;
    private PrintStudioMainPageActivity main;
    private ListView list;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marking this preference as shown keeps the first-run screen from covering the main page.
        app.getSharedPreferences("PRINT_PREFS", 0).edit().putBoolean("PREF_KEY_HAS_OOBE_SHOWED", true).commit();
        // an editor or checkout of an earlier test
        EditPageDataFragment.liveInstanceCount = 0;
        CheckoutFragment.activeCount = 0;
        controller = Robolectric.buildActivity(PrintStudioMainPageActivity.class).setup();
        main = controller.get();
        idle();
        // the print options page as the drawer's first item opens it, without the discontinued check
        ListView drawer = main.findViewById(R.id.drawer_menu).findViewById(R.id.listview);
        // The drawer's first item opens the print options page under its fragment tag, which is
        // used below to find the list.
        drawer.performItemClick(null, 0, 0);
        idle();
        list = main.getFragmentManager().findFragmentByTag(PrintOptionsFragment.printOptionsFragmentTag)
                .getView().findViewById(R.id.listview);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsSequenceProductsWithPriceRanges() {
        // after the description row: Sequence.json's catalogs 0, 3, 4, 5, 6 (not 1 and 2), priced from DefaultPrice.json
        List<String> rows = new ArrayList<>();
        // Row 0 is the description, so product rows are read from index 1, with each view built by
        // the adapter and not taken from the screen.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), R.id.type_price));
        }
        assertEquals(Arrays.asList("Brag Book ($24.99)", "Photo Card ($1.99 - $3.99)",
                "Accordion Card ($1.99 - $3.99)", "Magnet ($2.99 - $4.99)", "Postcard ($1.99 - $3.99)"), rows);

        // Row 2 is the photo card, whose tiered prices are hidden until it is expanded.
        View card = list.getAdapter().getView(2, null, list);
        assertEquals("5 x 7 in / 3 photos / 8 colors", text(card, R.id.size_number));
        assertEquals(View.GONE, card.findViewById(R.id.price_full_layout).getVisibility());
        card.findViewById(R.id.expandable_button).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.price_full_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.size_numer_bottom_layout).getVisibility());
        // The three tiers line up with the cart, where ten copies cost 2.99 each.
        assertEquals("1 - 9 3.99, 10 - 24 2.99, 25+ 1.99", text(card, R.id.tiered_number_1) + " "
                + text(card, R.id.tiered_price_1) + ", " + text(card, R.id.tiered_number_2) + " "
                + text(card, R.id.tiered_price_2) + ", " + text(card, R.id.tiered_number_3) + " "
                + text(card, R.id.tiered_price_3));
    }

    @Test
    public void pickingAProductHandsThePhotosAndTypeToTheEditor() {
        // A cart left open from an earlier order, which picking a product should close.
        PrintingCartActivity cart = Robolectric.buildActivity(PrintingCartActivity.class).setup().get();
        list.performItemClick(null, 2, 2);
        ShadowActivity shadow = shadowOf(main);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());

        ArrayList<Uri> photos = new ArrayList<>(Arrays.asList(Uri.parse("content://media/external/images/media/1"),
                Uri.parse("content://media/external/images/media/2")));
        // The picker's result carries the chosen photos as a list of URIs in EXTRA_STREAM, as a
        // multi-select gallery returns them.
        shadow.receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos));
        idle();
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditPageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photos, editor.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The editor receives the same photos and the product's template type, 3 for this row.
        assertEquals(3, editor.getIntExtra("PRINT_TEMPLATE_TYPE_KEY", -1));
        assertTrue("the cart of an earlier order closes", cart.isFinishing());
    }

    /** The type of the dialog the page shows when it comes to the front again, after pressing its positive button. */
    private int dialogOnReturn() {
        // Pausing and resuming the main page makes it look for an editor or checkout that is still
        // live and show a dialog about it.
        controller.pause().resume();
        idle();
        DialogFragment shown = (DialogFragment) main.getFragmentManager().findFragmentByTag(HtcAlertDialogFragment.TAG);
        ((AlertDialog) shown.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shown.getArguments().getInt("ALERT_DIALOG_TYPE_KEY");
    }

    @Test
    public void anotherProductBeingEditedOrOrderedIsEndedFirst() {
        // Building the editor raises the live editor count, which the main page checks when it
        // resumes.
        EditPageActivity editor = Robolectric.buildActivity(EditPageActivity.class).setup().get();
        assertEquals(R.id.alertdialog_id_another_product_is_editng, dialogOnReturn());
        assertTrue(editor.isFinishing());
        // a checkout needs the signed-in account (the account manager is kept per process)
        ReflectionHelpers.setStaticField(AccountManagerHelper.class, "instance", null);
        // The account is added with no user data, which is enough for the order screen to start.
        AccountManager.get(main).addAccountExplicitly(new Account("ann@example.com", "com.htc.cs"), null, null);
        OrderActivity checkout = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals(R.id.alertdialog_id_another_product_is_ordering, dialogOnReturn());
        // The checkout ended through the dialog is finishing, as the editor was.
        assertTrue(checkout.isFinishing());
    }
}
