/*
 * Checks the order history page in two ways. The first test checks how saved orders are listed,
 * newest first with their state texts, and that a row opens the order detail page. The second
 * checks that a sync against the local print partner server moves an order to shipped and offers a
 * tracking link. Both tests lean on OrderTestSupport, whose setUp and stopServer bracket each test
 * and whose waitUntil drives started services and the main looper while polling the page. shown
 * flattens each visible group and its first child into one line of visible texts, so the
 * assertions compare plain strings.
 */
package com.htc.printstudio.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.printstudio.R;
import com.htc.printstudio.cloud.api.PrintApiClient;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.mainpage.orderdetail.OrderDetailActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    private PrintStudioMainPageActivity main;

    @Before
    public void setUp() {
        OrderTestSupport.setUp();
    }

    @After
    public void tearDown() {
        OrderTestSupport.stopServer();
    }

    private View page() {
        // Throws a NullPointerException if the history fragment is not attached yet, so callers
        // use it only once the activity has shown that page.
        return main.getFragmentManager().findFragmentByTag("TAG_ORDER_HISTORY_FRAGMENT").getView();
    }

    /** Each order's texts and its product's, one order a line, dates as D. */
    private String shown() {
        ExpandableListView list = page().findViewById(R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String shown = "";
        // The loop yields an empty string while the adapter is unset or the list is hidden, so a
        // poll on shown keeps waiting instead of failing. Each group adds one line made of the
        // group view's texts followed by its first child's.
        for (int group = 0; adapter != null && list.getVisibility() == View.VISIBLE && group < adapter.getGroupCount(); group++) {
            shown += texts(adapter.getGroupView(group, true, null, list)) + texts(adapter.getChildView(group, 0, true, null, list)) + "\n";
        }
        // Dates depend on the clock and locale, so any run of digits separated by slashes becomes
        // D; for example "Placed on 1/2/3" becomes "Placed on D".
        return shown.replaceAll("\\d+/\\d+/\\d+", "D");
    }

    /**
     * Depth-first walk that appends each visible TextView's text followed by "|", buttons included
     * since they are TextViews. A hidden view, and anything under a hidden group, adds nothing, so
     * the result holds only what is on screen.
     */
    private static String texts(View view) {
        String texts = "";
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts = ((TextView) view).getText() + "|";
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }

    @Test
    public void savedOrdersShowNewestFirstWithTheirStates() throws Exception {
        // Starts the main page with the detail-to-main action; the wait below on the empty-list
        // text shows that this opens the order history page.
        main = Robolectric.buildActivity(PrintStudioMainPageActivity.class,
                new Intent("com.htc.intent.action.PRINTSTUDIO_ORDER_DETAIL_TO_MAIN_PAGE")).setup().get();
        // the orders are read on a thread, which then posts them to the page: wait for the page
        OrderTestSupport.waitUntil(() -> texts(page()).startsWith("No orders yet"));
        assertEquals("No orders yet|Powered by |", texts(page()));

        // Placed 600, 60, 30, 10 and 1 minutes ago, so newest first gives R5, R4, R3, R2, R1, the
        // order the assertions expect. The second argument is the stored state, and each row's
        // last texts reflect it.
        OrderTestSupport.saveOrder("R1", 6, 600);
        OrderTestSupport.saveOrder("R2", 5, 60);
        OrderTestSupport.saveOrder("R3", 8, 30);
        OrderTestSupport.saveOrder("R4", 9, 10);
        OrderTestSupport.saveOrder("R5", 3, 1);
        // an upload broadcast makes the page read the orders again
        main.sendBroadcast(new Intent("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_START"));
        // Waits for all five rows, since the reload after the broadcast lands asynchronously.
        OrderTestSupport.waitUntil(() -> shown().split("\n").length == 5);
        String[] lines = shown().split("\n");
        assertEquals(Arrays.asList("Order R5|Magnet R5|Uploading photos|", "Order R4|Magnet R4|No connection|",
                "Order R3|Magnet R3|Cancelled|"), Arrays.asList(lines).subList(0, 3));
        // Only the prefix is compared for R2, leaving whatever follows the estimated delivery text
        // unchecked.
        assertTrue(lines[3].startsWith("Order R2|Placed on D|Magnet R2|In production|Estimated delivery: D"));
        assertEquals("Order R1|Placed on D|Magnet R1|Shipped on D|", lines[4]);

        ((ExpandableListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("R5", detail.getStringExtra("PRINT_ORDER_ID_KEY"));
    }

    @Test
    public void syncShowsTheServersStateAndTracking() throws Exception {
        // The server and its account must exist before placeOrder, which goes through the cloud
        // services to reach it.
        OrderTestSupport.startServer();
        Order order = OrderTestSupport.placeOrder(false);
        // Marks the order's shipment as shipped on the server with a tracking number, so a later
        // sync should move the order past In production.
        new PrintApiClient().processTestShip(order.getShipmentId(), "1Z9999999999999999", null);

        main = Robolectric.buildActivity(PrintStudioMainPageActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.drawer_menu).findViewById(R.id.listview);
        // Drawer position 1 opens the order history page.
        drawer.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A plain loop rather than waitUntil: it waits up to about 20 s without failing and runs
        // no started services, and the assertTrue right after reports a miss. The waitUntil that
        // follows then runs the services, letting the sync reach the shipped state.
        for (int i = 0; i < 2000 && !shown().contains("In production"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown().contains("In production"));
        OrderTestSupport.waitUntil(() -> shown().contains("Shipped on D"));

        ExpandableListView list = main.findViewById(R.id.list);
        // Once the order shows as shipped, the first group's action button must start a view
        // intent whose URL ends in the tracking number given to processTestShip.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.action_btn).performClick();
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, track.getAction());
        assertTrue(track.getDataString().endsWith("/track/1Z9999999999999999"));
    }
}
