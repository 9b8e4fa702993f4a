/*
 * Declares order operations keyed by a local order id, a cloud order id or an order token. Every
 * method returns an int result instead of a value or a CodedException, unlike CloudVendor.
 */
package com.htc.printstudio.cloud;

import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.ShippingInfo;

public interface CloudOrderApi {
    int placeOrder(long orderDbId, PaymentInfo pay);

    int estimateOrder(long orderDbId, ShippingInfo shipInfo);

    int verifyAddress(ShippingInfo shippingAddr, String requestCode);

    int uploadImage(String cloudOrderId);

    int updateLineItemQuantity(String cloudOrderId, long productId);

    int updateOrderQuantity(String cloudOrderId, long productId, int quantity, ShippingInfo shippingAddr);

    int getOrderHistoryById(String cloudOrderId, String orderToken);

    int verifyPromoteCode(String cloudOrderId, String orderToken, String promoCode);

    int cancelOrder(String cloudOrderId, String orderToken);

    int getOrderHistory();
}
