package com.htc.printstudio.debug;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.htc.printstudio.cloud.api.CloudService;
import com.htc.printstudio.cloud.api.PrintApiClient;
import com.htc.printstudio.b.CloudTaskSender;
import com.htc.printstudio.mainpage.OrderHistoryDataFragment;
import com.htc.printstudio.util.CodedException;

import org.json.JSONObject;

/**
 * Fragment without a view, added by tag from OrderHistoryFragment. It runs cloud requests on
 * worker threads and reports the results through a Handler.
 */
public class TestOrderFragment extends OrderHistoryDataFragment {
    /**
     * Hold the CloudTaskSender instance.
     */
    private CloudTaskSender syncClient;
    /**
     * Cloud service providing interfaces to communicate with Cloud frontend.
     */
    private CloudService cloudService;//Cloud service providing interfaces to communicate with Cloud frontend.

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // cloudService is created once and kept across detach and attach. Only syncClient is
        // rebuilt on each attach.
        if (null == this.cloudService) {
            this.cloudService = new PrintApiClient();
        }

        if (null != activity) {
            this.syncClient = new CloudTaskSender(activity);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // NOT reset cloudService to null.
        syncClient = null;
    }

    /**
     * Starts the test order request on a worker thread; the result is sent to the handler.
     */
    public void startTestOrderThread(Handler handler, String orderId, String orderToken, int paymentId) {
        (new Thread(new TestOrderTask(this, orderId, orderToken, paymentId, handler))).start();
    }

    /**
     * Starts the test ship request on a worker thread; the result is sent to the handler.
     */
    public void startTestShipThread(Handler handler, String orderId, String shipmentId) {
        (new Thread(new TestShipTask(this, shipmentId, orderId, handler))).start();
    }

    /**
     * Call this method in a background thread since it calls the cloud service.
     */
    String fetchTestOrder(final String orderId, final String orderToken, int paymentId) {
        // Returns null when the service throws CodedException; the handler treats null as a failed
        // request.
        String res = null;
        try {
            // The payment id goes out as its decimal string, so 3 becomes "3".
            JSONObject content = cloudService.processTestOrder(orderId, orderToken, String.valueOf(paymentId));
            res = content.toString();
        } catch (CodedException ce) {
            Log.d("PrintStudio", ce.toString());
        }
        return res;
    }

    /**
     * Call this method in a background thread since it calls the cloud service.
     */
    String fetchTestShip(final String shipmentId, final String trackingNumber, JSONObject data) {
        // Same contract as fetchTestOrder: the JSON text on success, null on CodedException.
        String res = null;
        try {
            JSONObject content = cloudService.processTestShip(shipmentId, trackingNumber, data);
            res = content.toString();
        } catch (CodedException ce) {
            Log.d("PrintStudio", ce.toString());
        }
        return res;
    }
}
