/*
 * Supplies the order JSON for previews and the order id that PreviewTask merges on.
 */
package com.htc.printstudio.bitmap;

import java.util.List;

import org.json.JSONObject;

public interface OrderProvider {
    public List<JSONObject> getOrders();
    public Integer getOrderId();
}
