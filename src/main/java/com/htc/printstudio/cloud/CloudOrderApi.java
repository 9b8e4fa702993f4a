package com.htc.printstudio.cloud;

import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.ShippingInfo;

/**
 * Every operation reports only an int. Order IDs appear as long in some methods and as String in
 * others, so callers convert between them.
 */
public interface CloudOrderApi {
    int updatePayment(long cloudOrderId, PaymentInfo pay);

    int updateShipping(long cloudOrderId, ShippingInfo shipInfo);

    int setShippingAddress(ShippingInfo shippingAddr, String accessToken);

    int getOrderHistoryByGuid(String accessToken);

    int changeQuantity(String currency, long orderId);

    int updateItemQuantity(String currency, long cloudOrderId, int quantity, ShippingInfo shippingAddr);

    int getOrderHistoryByOrder(String cloudOrderId, String accessToken);

    int getOrderByIds(String accessToken, String cloudOrderId, String vendorId);

    int cancelOrder(String accessToken, String orderNumber);

    int getPendingOrderCount();
}
