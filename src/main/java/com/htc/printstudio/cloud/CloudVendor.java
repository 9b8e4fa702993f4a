/*
 * Declares the vendor operations used for ordering, payment, address checks and product-id
 * lookups; the analytics tasks construct CloudOrderService as the implementation. Order-changing
 * calls take an Order and return the updated Order. History calls return raw HashMaps, from which
 * OrderDetailTask reads the keys state, tracking_url and shipped_at.
 */
package com.htc.printstudio.cloud;

import android.graphics.Rect;

import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.util.CodedException;

import java.util.HashMap;
import java.util.List;

/**
 * Vendor-side order operations. Most report failure by CodedException. requestPaymentToken
 * reports through CloudCallback.
 */
public interface CloudVendor {
    Order updateQuantity(Order oriOrder, long productId) throws CodedException;

    Order updateOrder(Order oriOrder, long productId, int quantity, ShippingInfo shippingInfo) throws CodedException;

    Order createPayment(Order orderInfo, PaymentRequest payReq) throws CodedException;

    Order checkout(Order orderInfo) throws CodedException;

    Order estimateOrder(Order order, ShippingInfo pAddrInfo, String guid) throws CodedException;

    void uploadImage(String imageId, String imagePath, Rect crop, int libraryId, String libraryToken) throws CodedException;

    Order verifyPromoteCode(String cloudOrderId, String orderToken, String promoCode) throws CodedException;

    HashMap getOrderHistoryByOrder(String cloudOrderId, String orderToken) throws CodedException;

    List<HashMap> getOrderHistory(String guid) throws CodedException;

    void updateOrder(Order orderInfo) throws CodedException;

    void requestPaymentToken(PaymentInfo payInfo, CloudCallback callback);

    void cancelOrder(String cloudOrderId, String orderToken) throws CodedException;

    /**
     * The candidate and official tasks call this once per product; a throw drops only that product
     * from the event.
     */
    int getVendorProductId(Product product) throws CodedException;

    /**
     * The trial and edit tasks call this; a throw means their event is not sent.
     */
    int getVendorProductIdByLayoutId(int layoutId) throws CodedException;

    boolean verifyAddress(ShippingInfo shippingAddrInfo) throws CodedException;
}
