/*
 * Turns order-service replies, posted as Messages, into updates on a CheckoutFragment and calls to
 * its OrderResultListener. msg.what picks the operation (1, 2, 3, 8 or 9, the last logged as
 * address verification) and msg.arg1 the outcome: 1 is success, any other value an error code. On
 * success the data Bundle is copied into fragment.order and the matching ready callback fires; on
 * failure the progress indicator is dismissed and an error chosen from the code is shown. The
 * handler also changes fragment.promoCodeInvalid, orderPlaced, the saved order and the fragment's
 * timeout, which a successful what 2 cancels and a failed one resumes.
 */
package com.htc.printstudio.printingcart.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.datamodel.Product;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class OrderMessageHandler extends Handler {
    /**
     * Held weakly so a pending message does not keep a destroyed fragment alive; once it is
     * collected, get() returns null and messages are only logged.
     */
    WeakReference<CheckoutFragment> fragmentRef;

    protected OrderMessageHandler(CheckoutFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Error code 8 leads to the no-network dialog for every what value whenever a listener is set,
     * while 31 to 35 matter only for what 2 and 40 only for what 9.
     */
    public void handleMessage(Message msg) {
        if (this.fragmentRef == null || msg == null) {
            Log.e("PrintStudio", "[OrderDataFragment]mFrag or msg is null");
            return;
        }
        CheckoutFragment fragment = this.fragmentRef.get();
        if (fragment == null) {
            Log.e("PrintStudio", "[OrderDataFragment]fragment is null");
        } else if (msg.arg1 != 1) {
            Log.e("PrintStudio", "[OrderDataFragment]handleMessage: msg.arg1 is not STATE_SUCCESS, msg.arg1 = " + msg.arg1);
            switch (msg.what) {
                case 1:
                    if (fragment.orderResultListener != null) {
                        // true marks a failed what 1 and false a failed what 8, so the listener
                        // can tell which progress indicator to close.
                        fragment.orderResultListener.dismissEstimateUpdateOrderProgressing(true);
                        if (msg.arg1 == 8) {
                            fragment.orderResultListener.showPlaceOrderNoNetwork(ReviewOrderFragment.reviewOrderTag);
                            return;
                        } else {
                            fragment.orderResultListener.showPlaceOrderSystemError(ReviewOrderFragment.reviewOrderTag);
                            return;
                        }
                    }
                    return;
                case 2:
                    // promoCodeInvalid is cleared before it is passed on, so the review page is told not to
                    // stay. Codes 31 to 35 are shown as payment errors.
                    fragment.promoCodeInvalid = false;
                    if (fragment.orderResultListener != null) {
                        // The flag was just cleared, so this always passes false.
                        fragment.orderResultListener.dismissReviewOrderProgressingStayCurPage(fragment.promoCodeInvalid);
                        if (msg.arg1 == 31 || msg.arg1 == 32 || msg.arg1 == 33 || msg.arg1 == 34 || msg.arg1 == 35) {
                            fragment.orderResultListener.showPlaceOrderPaymentError();
                        } else if (msg.arg1 == 8) {
                            fragment.orderResultListener.showPlaceOrderNoNetwork(ReviewOrderFragment.reviewOrderTag);
                        } else {
                            fragment.orderResultListener.showPlaceOrderSystemError(ReviewOrderFragment.reviewOrderTag);
                        }
                    }
                    // Runs even without a listener: the status from the bundle is stored, 0 if
                    // STATE is absent, and the fragment's timeout is resumed.
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        fragment.order.setStatus(bundle.getInt("STATE"));
                    }
                    fragment.resumeTimeout();
                    return;
                case 3:
                    if (fragment.orderResultListener != null) {
                        // The rejected promo code is cleared and promoCodeInvalid set only when a
                        // listener exists; with none, the failure leaves the order unchanged.
                        fragment.order.setPromoCode("");
                        fragment.promoCodeInvalid = true;
                        fragment.orderResultListener.dismissReviewOrderProgressingStayCurPage(fragment.promoCodeInvalid);
                        // Only code 8 shows a dialog here; any other promo failure just closes the
                        // progress indicator.
                        if (msg.arg1 == 8) {
                            fragment.orderResultListener.showPlaceOrderNoNetwork(ReviewOrderFragment.reviewOrderTag);
                            return;
                        }
                        return;
                    }
                    return;
                case 8:
                    if (fragment.orderResultListener != null) {
                        fragment.orderResultListener.dismissEstimateUpdateOrderProgressing(false);
                        // The order is saved before the error dialog is shown.
                        fragment.saveOrder();
                        if (msg.arg1 == 8) {
                            fragment.orderResultListener.showPlaceOrderNoNetwork(ReviewOrderFragment.reviewOrderTag);
                            return;
                        } else {
                            fragment.orderResultListener.showPlaceOrderSystemError(ReviewOrderFragment.reviewOrderTag);
                            return;
                        }
                    }
                    return;
                case 9:
                    if (fragment.orderResultListener != null) {
                        // requestCode stays null when no bundle arrives and is passed on
                        // unchanged, so the listener can tell which address check the reply
                        // belongs to.
                        String requestCode = null;
                        Bundle bundle2 = msg.getData();
                        if (bundle2 != null) {
                            requestCode = bundle2.getString("REQUEST_CODE", null);
                            if (TextUtils.isEmpty(requestCode)) {
                                Log.e("PrintStudio", "[OrderDataFragment]handleMessage: VERIFY_ADDRESS, requestCode is empty");
                            } else {
                                Log.d("PrintStudio", "[OrderDataFragment]handleMessage: VERIFY_ADDRESS, requestCode = " + requestCode);
                            }
                        }
                        fragment.orderResultListener.dismissVerifyAddressProgressing(requestCode);
                        // Code 40 reports the address itself as wrong, 8 a network failure, and
                        // any other code a system error.
                        if (msg.arg1 == 40) {
                            fragment.orderResultListener.showIncorrectAddress(requestCode);
                            return;
                        } else if (msg.arg1 == 8) {
                            fragment.orderResultListener.showPlaceOrderNoNetwork(requestCode);
                            return;
                        } else {
                            fragment.orderResultListener.showPlaceOrderSystemError(requestCode);
                            return;
                        }
                    }
                    return;
                // Unknown what values are ignored on failure.
                default:
                    return;
            }
        } else {
            Bundle bundle3 = msg.getData();
            // A success without data cannot be applied, so it is dropped with only a log entry.
            if (bundle3 == null) {
                Log.e("PrintStudio", "[OrderDataFragment]handleMessage, bundle is null");
                return;
            }
            switch (msg.what) {
                case 1:
                // Cases 1 and 8 carry the same payload; they differ only on the failure path.
                case 8:
                    String orderId = bundle3.getString("ORDER_ID");
                    String orderToken = bundle3.getString("ORDER_TOKEN");
                    // Bundle getters return 0 for absent keys, so a missing price field sets that
                    // price to 0, while ids, tokens and dates below are kept when absent. For
                    // example, no COUPON_DISCOUNT key clears the discount, but no ORDER_ID keeps
                    // the earlier cloud order id.
                    float displayShipTotal = bundle3.getFloat("DISPLAY_SHIP_TOTAL");
                    float displayTaxTotal = bundle3.getFloat("DISPLAY_TAX_TOTAL");
                    float siteWideDiscount = bundle3.getFloat("SITE_WIDE_DISCOUNT");
                    float couponDiscount = bundle3.getFloat("COUPON_DISCOUNT");
                    long estimatedDeliveryBeginAt = bundle3.getLong("ESTIMATED_DELIVERY_BEGIN_AT");
                    long estimatedDeliveryEndAt = bundle3.getLong("ESTIMATED_DELIVERY_END_AT");
                    if (!TextUtils.isEmpty(orderId)) {
                        fragment.order.setCloudOrderId(orderId);
                    }
                    if (!TextUtils.isEmpty(orderToken)) {
                        fragment.order.setCloudOrderToken(orderToken);
                    }
                    if (estimatedDeliveryBeginAt > 0) {
                        // Times are milliseconds since the epoch; the begin time goes to all order
                        // dates and the end time to all delivery dates.
                        fragment.order.setAllOrderDates(new Date(estimatedDeliveryBeginAt));
                    }
                    if (estimatedDeliveryEndAt > 0) {
                        fragment.order.setAllDeliveryDates(new Date(estimatedDeliveryEndAt));
                    }
                    fragment.order.setShippingPrice(displayShipTotal);
                    fragment.order.setTax(displayTaxTotal);
                    fragment.order.setHolidayDiscount(siteWideDiscount);
                    fragment.order.setDiscountPrice(couponDiscount);
                    applyUnitPrices(bundle3, fragment.order.getProducts());
                    if (fragment.orderResultListener != null) {
                        fragment.orderResultListener.estimateOrderReady();
                        return;
                    }
                    return;
                case 2:
                    long orderDate = bundle3.getLong("ORDER_DATE");
                    long orderDeliveryBeginAt = bundle3.getLong("ESTIMATED_DELIVERY_BEGIN_AT");
                    long orderDeliveryEndAt = bundle3.getLong("ESTIMATED_DELIVERY_END_AT");
                    // STATE is applied whether present or not, so an absent key sets status 0.
                    int orderState = bundle3.getInt("STATE");
                    if (orderDate > 0) {
                        fragment.order.setOrderDate(new Date(orderDate));
                    }
                    if (orderDeliveryBeginAt > 0) {
                        fragment.order.setAllOrderDates(new Date(orderDeliveryBeginAt));
                    }
                    if (orderDeliveryEndAt > 0) {
                        fragment.order.setAllDeliveryDates(new Date(orderDeliveryEndAt));
                    }
                    fragment.order.setStatus(orderState);
                    // A placed order sets orderPlaced and cancels the timeout that
                    // failures resume.
                    fragment.orderPlaced = true;
                    // orderPlaced and the cancelled timeout take effect before the listener is
                    // told, and even when no listener exists.
                    fragment.cancelTimeout();
                    if (fragment.orderResultListener != null) {
                        fragment.orderResultListener.placeOrderReady();
                        return;
                    }
                    return;
                case 3:
                    // Promo success updates totals and unit prices only; ids and dates keep the
                    // values set earlier.
                    float newDisplayShipTotal = bundle3.getFloat("DISPLAY_SHIP_TOTAL");
                    float newDisplayTaxTotal = bundle3.getFloat("DISPLAY_TAX_TOTAL");
                    float newSiteWideDiscount = bundle3.getFloat("SITE_WIDE_DISCOUNT");
                    float newCouponDiscount = bundle3.getFloat("COUPON_DISCOUNT");
                    fragment.order.setShippingPrice(newDisplayShipTotal);
                    fragment.order.setTax(newDisplayTaxTotal);
                    fragment.order.setDiscountPrice(newCouponDiscount);
                    fragment.order.setHolidayDiscount(newSiteWideDiscount);
                    applyUnitPrices(bundle3, fragment.order.getProducts());
                    // Clearing promoCodeInvalid here contrasts with the failure path, which sets it to true.
                    fragment.promoCodeInvalid = false;
                    if (fragment.orderResultListener != null) {
                        fragment.orderResultListener.verifyPromoReady();
                        return;
                    }
                    return;
                case 9:
                    String requestCode2 = null;
                    Bundle bundle4 = msg.getData();
                    if (bundle4 != null) {
                        requestCode2 = bundle4.getString("REQUEST_CODE", null);
                        if (TextUtils.isEmpty(requestCode2)) {
                            Log.e("PrintStudio", "[OrderDataFragment]handleMessage: VERIFY_ADDRESS success, requestCode is empty");
                        } else {
                            Log.d("PrintStudio", "[OrderDataFragment]handleMessage: VERIFY_ADDRESS success, requestCode = " + requestCode2);
                        }
                    }
                    // The request code reaches verifyAddressReady as read, null or empty included.
                    if (fragment.orderResultListener != null) {
                        fragment.orderResultListener.verifyAddressReady(requestCode2);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Copies server unit prices onto products by id; products with no entry keep their current
     * price, and bad entries are skipped one at a time.
     */
    private void applyUnitPrices(Bundle bundle, List<Product> productList) {
        if (bundle == null || productList == null) {
            Log.e("PrintStudio", "setUnitPrice, bundle or productList is null");
            return;
        }
        // Each entry is "productId,unitPrice".
        ArrayList<String> unitPriceList = bundle.getStringArrayList("PRODUCT_PRICE_LIST");
        if (unitPriceList != null && unitPriceList.size() > 0) {
            for (String unitPrice : unitPriceList) {
                String[] tmp = unitPrice.split(",");
                // Entries that do not split into exactly two parts are skipped without a log, e.g.
                // "42" or "42,3.5,x".
                if (tmp != null && tmp.length == 2) {
                    try {
                        // A parse failure is logged and loses only that entry. For example,
                        // "42,3.5" gives unit price 3.5 to the first product with id 42, and a
                        // later product with the same id is not touched.
                        long id = Long.parseLong(tmp[0]);
                        float price = Float.parseFloat(tmp[1]);
                        if (productList != null && productList.size() > 0) {
                            for (Product product : productList) {
                                if (product != null && product.getProductId() == id) {
                                    product.setUnitPrice(price);
                                    break;
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        Log.e("PrintStudio", "setUnitPrice, parse id or unit price fail");
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
