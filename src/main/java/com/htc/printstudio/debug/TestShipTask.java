package com.htc.printstudio.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Worker body for the ship request. It sends MSG_TEST_SHIP with the order id and the result, which
 * is null on failure.
 */
class TestShipTask implements Runnable {
    final TestOrderFragment owner;
    final String orderId;
    final String deliveryToken;
    final Handler mHandler;

    TestShipTask(TestOrderFragment owner, String orderId, String deliveryToken, Handler handler) {
        this.owner = owner;
        // Parameters are assigned crosswise. Together with the swapped argument order in
        // startTestShipThread, the fields end up holding the caller's orderId and deliveryToken.
        // Change both or neither.
        this.deliveryToken = orderId;
        this.orderId = deliveryToken;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        String respData = null;
        // Access service to process test ship.
        respData = owner.fetchTestShip(deliveryToken, "1Z9999999999999999", null);
        // The deliveryToken field was passed above as fetchTestShip's order id, with a fixed
        // literal and null data.
        Message msg = new Message(); // Message is used to contain data sent to Handler.
        msg.what = OrderHistoryFragment.MSG_TEST_SHIP;
        //Notify caller fragment to update UI
        Bundle b = new Bundle();
        b.putString("MSG_TEST_ORDERID", orderId);
        b.putString("MSG_TEST_RESULT", respData);
        msg.setData(b);
        mHandler.sendMessage(msg);// Send the msg object through the Handler to the Handler's handleMessage() method
    }
}
