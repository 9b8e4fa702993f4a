/*
 * Drives the debug fragment and the order-history shipping screen inside a main page activity
 * built by Robolectric. The show helper builds the activity, swaps the given fragment into the
 * content frame and drains the main looper, so the fragment's view exists before the test touches
 * it. The first test toggles the sandbox switch and checks a marker file in the cache directory
 * and whether the ship-information row is enabled. The second places an order against the test
 * server that OrderTestSupport starts, then polls the checkout until it reports shipped. The
 * server is stopped after each test.
 */
package com.htc.printstudio.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Switch;

import com.htc.printstudio.R;
import com.htc.printstudio.cloud.api.PrintApiClient;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.mainpage.OrderTestSupport;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug screens, started directly in the main page as its drawer's debug row would. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PrintStudioMainPageActivity main;

    @Before
    public void setUp() {
        OrderTestSupport.setUp();
    }

    @After
    public void tearDown() {
        OrderTestSupport.stopServer();
    }

    /**
     * Builds a fresh main page on each call and replaces android.R.id.content with the fragment
     * under the given tag, so later lookups by that tag find it; main is overwritten, so it refers
     * to the activity of the last fragment shown.
     */
    private <T extends Fragment> T show(T fragment, String tag) {
        main = Robolectric.buildActivity(PrintStudioMainPageActivity.class).setup().get();
        main.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
        // The commit is asynchronous; idling the main looper runs it, so getView() returns the
        // fragment's view once show returns.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void sandboxSwitchKeepsTheMarkerFileAndOpensShipInformation() {
        View debug = show(new DebugFragment(), "TAG_DEBUG_FRAGMENT").getView();
        // Checking the switch is expected to create this file and unchecking it to delete it; the
        // assertions below read only whether it exists.
        File marker = new File(app.getCacheDir(), "print_sandbox_env.props");
        Switch sandbox = debug.findViewById(R.id.switch_btn);
        View shipInformation = debug.findViewById(R.id.text_change_ship_state);
        assertFalse(sandbox.isChecked());
        assertFalse(shipInformation.isEnabled());

        sandbox.setChecked(true);
        assertTrue(marker.exists());
        assertTrue(shipInformation.isEnabled());
        sandbox.setChecked(false);
        assertFalse(marker.exists());
        assertFalse(shipInformation.isEnabled());

        // The click is sent while the row is disabled, and the assertion still expects the
        // order-history screen under its tag afterwards.
        shipInformation.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentByTag("TAG_TESTSHIPPINGANORDER_FRAGMENT") instanceof OrderHistoryFragment);
    }

    @Test
    public void shipButtonCapturesThePaymentAndShipsTheOrder() throws Exception {
        OrderTestSupport.startServer();
        Order order = OrderTestSupport.placeOrder(false);

        OrderHistoryFragment history = show(new OrderHistoryFragment(), "TAG_TESTSHIPPINGANORDER_FRAGMENT");
        ExpandableListView list = history.getView().findViewById(R.id.list);
        // The first group's row is taken straight from the adapter instead of waiting for layout,
        // and its debug ship button is clicked.
        View row = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        row.findViewById(R.id.btn_debug_ship).performClick();

        PrintApiClient client = new PrintApiClient();
        JSONObject checkout = client.getCheckout(order.getCloudOrderId(), order.getCloudOrderToken());
        // Shipping finishes in the background and reports back on the main looper, so the checkout
        // is read again every 10 ms, up to 500 times (about 5 s), until its state turns shipped.
        for (int i = 0; i < 500 && !checkout.getString("state").equals("shipped"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            checkout = client.getCheckout(order.getCloudOrderId(), order.getCloudOrderToken());
        }
        assertEquals("shipped", checkout.getString("state"));
        // Shipping also captures the payment and records the test tracking number on the shipment.
        assertEquals("completed", checkout.getJSONObject("payment").getString("state"));
        assertEquals("1Z9999999999999999", checkout.getJSONObject("shipment").getString("tracking"));
    }
}
