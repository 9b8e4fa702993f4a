/*
 * Checks that the rows of the about page and of the tips-and-help page each start the expected
 * view intent, by opening each page from the main activity's drawer and tapping every row in turn.
 * setUp grants storage and marks the first-run page as shown before the activity is built.
 * openedBy then clicks a drawer position and runs the main looper so the page's fragment is
 * attached. It collects one action-and-data string per row, or null when a row starts nothing.
 */
package com.htc.printstudio.mainpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.htc.printstudio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {
    private PrintStudioMainPageActivity main;

    @Before
    public void setUp() {
        // A fixed US locale keeps locale-dependent texts and links, such as the en_US path
        // expected below, the same on every machine.
        Locale.setDefault(Locale.US);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marks the first-run page as already shown before the activity is built;
        // OOBELandingPageActivityTest, which leaves this unset, sees the main page start that page
        // instead.
        app.getSharedPreferences("PRINT_PREFS", 0).edit().putBoolean("PREF_KEY_HAS_OOBE_SHOWED", true).commit();
        main = Robolectric.buildActivity(PrintStudioMainPageActivity.class).setup().get();
        // Runs queued main-thread work so fragments and adapters posted during setup exist before
        // a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer item's page, taps each of its rows and returns the pages they open. */
    private List<String> openedBy(int drawerItem, String tag) {
        ListView drawer = main.findViewById(R.id.drawer_menu).findViewById(R.id.listview);
        // The drawer position is passed as both position and id; the tests pair 3 with the about
        // page's tag and 2 with the tips-and-help page's tag.
        drawer.performItemClick(null, drawerItem, drawerItem);
        shadowOf(Looper.getMainLooper()).idle();
        // If the drawer opened a page under another tag, findFragmentByTag returns null and this
        // line throws rather than failing an assertion.
        ListView rows = main.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listview);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // one tap each, so the rows' one-second tap throttle is reset in between
            ReflectionHelpers.setField(rows.getOnItemClickListener(), "lastClickTime", 0L);
            rows.performItemClick(null, i, i);
            // getNextStartedActivity consumes the intent, so each row sees only what its own tap
            // started; a null entry means that row started no activity, as the first about row is
            // expected to do.
            Intent intent = shadowOf(main).getNextStartedActivity();
            opened.add(intent == null ? null : intent.getAction() + " " + intent.getData());
        }
        return opened;
    }

    @Test
    public void aboutRowsOpenTermsAndPrivacy() {
        assertEquals(Arrays.asList(null,
                "android.intent.action.VIEW http://printstudio.vendor.example/en_US/legal/terms-of-use.html",
                "android.intent.action.VIEW http://www.vendor.example/privacy/"),
                openedBy(3, "TAG_ABOUT_FRAGMENT"));
    }

    @Test
    public void tipsAndHelpRowsOpenTheGuideAndTheFaqPages() {
        assertEquals(Arrays.asList("android.intent.action.VIEW market://details?id=com.htc.guide",
                "android.intent.action.VIEW http://partners.pinholepress.com/faq/product/en",
                "android.intent.action.VIEW http://partners.pinholepress.com/faq/customer-service/en",
                "android.intent.action.VIEW http://partners.pinholepress.com/faq/reprint-and-cancellation/en",
                "android.intent.action.VIEW http://partners.pinholepress.com/faq/shipping/en"),
                openedBy(2, "TAG_TIPSHELP_FRAGMENT"));
    }
}
