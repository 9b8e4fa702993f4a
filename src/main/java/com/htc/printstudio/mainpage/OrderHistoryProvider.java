package com.htc.printstudio.mainpage;

import com.htc.printstudio.datamodel.Order;

import java.util.List;

/**
 * Callbacks used by the order history views to load and upload orders
 */
public interface OrderHistoryProvider {

    /**
     * Called on every upload start, completion and failure broadcast.
     */
    void getOrderHistoryFromDB();

    void uploadImage(String orderId);

    /**
     * @return List<Order>
     */
    List<Order> getOrderHistory();

}
