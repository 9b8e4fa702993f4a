package com.htc.printstudio.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Worker body. It runs fetchTestOrder off the UI thread and sends MSG_TEST_ORDER with the order id
 * and the result, which is null on failure.
 */
class TestOrderTask implements Runnable {
    final TestOrderFragment owner;
    final String orderId;
    final String orderToken;
    final int paymentId;
    final Handler mHandler;

    TestOrderTask(TestOrderFragment owner, String orderId, String orderToken, int paymentId, Handler handler) {
        this.owner = owner;
        this.orderId = orderId;
        this.orderToken = orderToken;
        this.paymentId = paymentId;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        String respData = null;
        // Access service to process test order.
        respData = owner.fetchTestOrder(orderId, orderToken, paymentId);
        Message msg = new Message(); // Message is used to contain data sent to Handler.
        msg.what = OrderHistoryFragment.MSG_TEST_ORDER;
        //Notify caller fragment to update UI
        Bundle b = new Bundle();
        b.putString("MSG_TEST_ORDERID", orderId);
        // A null result is stored as null; TestResultHandler checks for it.
        b.putString("MSG_TEST_RESULT", respData);
        msg.setData(b);
        // mHandler must be non-null, or this throws on the worker thread and no result arrives.
        mHandler.sendMessage(msg);// Send the msg object through the Handler to the Handler's handleMessage() method
    }
}
