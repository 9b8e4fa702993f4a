package com.htc.printstudio.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Switch;

import com.htc.printstudio.R;
import com.htc.printstudio.cloud.PaymentRequest;
import com.htc.printstudio.cloud.api.CloudOrderService;
import com.htc.printstudio.cloud.api.PrintApiClient;
import com.htc.printstudio.cloud.db.CloudDataProvider;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import printpartner.PrintPartnerServer;

/** The debug screens, started directly in the main page as its drawer's debug row would. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PrintPartnerServer server;
    private PrintStudioMainPageActivity main;

    @Before
    public void setUp() throws Exception {
        server = new PrintPartnerServer(0);
        System.setProperty("printstudio.api.base_url", server.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("PRINT_PREFS", 0).edit().putBoolean("PREF_KEY_HAS_OOBE_SHOWED", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("printstudio.api.base_url");
    }

    private <T extends Fragment> T show(T fragment, String tag) {
        main = Robolectric.buildActivity(PrintStudioMainPageActivity.class).setup().get();
        main.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void sandboxSwitchKeepsTheMarkerFileAndOpensShipInformation() {
        View debug = show(new DebugFragment(), "TAG_DEBUG_FRAGMENT").getView();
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

        shipInformation.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentByTag("TAG_TESTSHIPPINGANORDER_FRAGMENT") instanceof OrderHistoryFragment);
    }

    @Test
    public void shipButtonCapturesThePaymentAndShipsTheOrder() throws Exception {
        Order order = new Order(new ArrayList<>());
        order.setEmail("user@example.com");
        CloudOrderService partner = new CloudOrderService();
        partner.estimateOrder(order, new ShippingInfo("Ann", "Lee", "1 Main St", null, "94105", "Springfield", "United States", "CA", false), "guid-1");
        PaymentRequest payment = new PaymentRequest();
        payment.token = "tok_visa";
        partner.createPayment(order, payment);
        order.setStatus(5);
        OrderDataStore store = new OrderDataStore(app);
        store.saveOrder(order);
        store.closeDatabase();
        new CloudDataProvider(app).saveOrder(order);

        OrderHistoryFragment history = show(new OrderHistoryFragment(), "TAG_TESTSHIPPINGANORDER_FRAGMENT");
        ExpandableListView list = history.getView().findViewById(R.id.list);
        View row = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        row.findViewById(R.id.btn_debug_ship).performClick();

        PrintApiClient client = new PrintApiClient();
        JSONObject checkout = client.signIn(order.getCloudOrderId(), order.getCloudOrderToken());
        for (int i = 0; i < 500 && !checkout.getString("state").equals("shipped"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            checkout = client.signIn(order.getCloudOrderId(), order.getCloudOrderToken());
        }
        assertEquals("shipped", checkout.getString("state"));
        assertEquals("completed", checkout.getJSONObject("payment").getString("state"));
        assertEquals("1Z9999999999999999", checkout.getJSONObject("shipment").getString("tracking"));
    }
}
