/*
 * Receives results from the test worker threads on the Handler's thread and drives the two-step
 * test. A non-null order result starts the test ship for the same order id, using its shipment id.
 * A null result from either step clears flag 1 for that order, refreshes the list so a status-5
 * button is enabled again, and shows a toast. Each handled message ends by dismissing the progress
 * dialog; messages that arrive while the fragment has no activity are only logged.
 */
package com.htc.printstudio.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class TestResultHandler extends Handler {
    final OrderHistoryFragment owner;

    TestResultHandler(OrderHistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (null==msg) {
            Log.e("PrintStudio", "msg is null.");
        } else if (null == owner.getActivity()) {
            // Detached: no activity for toasts, no FragmentManager for the dialogs.
            Log.d("PrintStudio", "Test result dropped, fragment detached.");
        } else {
            Bundle data = msg.getData();
            String orderId = data.getString("MSG_TEST_ORDERID");
            String processData = data.getString("MSG_TEST_RESULT");
            // Unknown message codes skip both cases and go straight to the dialog dismissal.
            switch (msg.what) {
                case OrderHistoryFragment.MSG_TEST_ORDER:
                    if (null != processData) {
                        // A successful test order chains the test ship request at once, with the
                        // order's shipment id.
                        Log.d("PrintStudio", orderId+"--processTestOrderRes-->"+processData);
                        // Trigger test ship to simulate shipping detail.
                        owner.startTestShip(orderId, owner.findShipmentIdById(orderId));
                    } else {
                        // Clearing flag 1 lets the button be pressed again once the list rebinds.
                        owner.setFlagAndRefresh(orderId, 1, false);
                        Log.d("PrintStudio", orderId+"--processTestOrderRes-->failed.");
                        Toast.makeText(owner.getActivity().getApplicationContext(),
                                "processTestOrderData is null.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case OrderHistoryFragment.MSG_TEST_SHIP:
                    if (null != processData) {
                        // A successful ship result is only logged; flag 1 stays set, so the button
                        // remains disabled.
                        Log.d("PrintStudio", orderId+"--processTestShipRes-->"+processData);
                    } else {
                        owner.setFlagAndRefresh(orderId, 1, false);
                        Log.d("PrintStudio", orderId+"--processTestShipRes-->failed.");
                        Toast.makeText(owner.getActivity().getApplicationContext(),
                                "processTestShipData is null.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    ;
            }
            //Dismiss the dialog after getting the test result.
            owner.dismissMessageDialog();
        }
    }
}
