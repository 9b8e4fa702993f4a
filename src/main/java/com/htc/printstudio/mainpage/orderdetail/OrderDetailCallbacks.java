/*
 * Events the data fragment sends to its host activity, which onAttach requires to implement them.
 * Some are called from worker threads.
 */
package com.htc.printstudio.mainpage.orderdetail;

import com.htc.printstudio.datamodel.Order;

public interface OrderDetailCallbacks {
    void cancelOrderReady();

    void dismissCancelOrderProgress();

    void updatePrintingcartIconNum();

    void notifyDataReady(Order orderInfo);

    void showCancelOrderNoNetwork();

    void showCancelOrderSystemError();
}
