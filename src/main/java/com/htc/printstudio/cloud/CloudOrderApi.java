package com.htc.printstudio.cloud;

import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.ShippingInfo;

/**
 * Every operation reports only an int. Order IDs appear as long in some methods and as String in
 * others, so callers convert between them.
 */
public interface CloudOrderApi {
    int placeOrder(long cloudOrderId, PaymentInfo pay);

    int estimateOrder(long cloudOrderId, ShippingInfo shipInfo);

    int verifyAddress(ShippingInfo shippingAddr, String accessToken);

    int uploadImage(String accessToken);

    int updateLineItemQuantity(String currency, long orderId);

    int updateOrderQuantity(String currency, long cloudOrderId, int quantity, ShippingInfo shippingAddr);

    int getOrderHistoryById(String cloudOrderId, String accessToken);

    int verifyPromoteCode(String cloudOrderId, String orderToken, String promoCode);

    int cancelOrder(String accessToken, String orderNumber);

    int getOrderHistory();
}
