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
    final String shipmentId;
    final Handler mHandler;

    TestShipTask(TestOrderFragment owner, String shipmentId, String orderId, Handler handler) {
        this.owner = owner;
        this.shipmentId = shipmentId;
        this.orderId = orderId;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        String respData = null;
        // Access service to process test ship.
        respData = owner.fetchTestShip(shipmentId, "1Z9999999999999999", null);
        // The shipment id is sent with a fixed test tracking number and null data.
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
