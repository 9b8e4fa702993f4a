/*
 * Callbacks through which order replies reach the UI: a request first has its progress indicator
 * dismissed, then reports readiness or an error.
 */
package com.htc.printstudio.printingcart.order;

public interface OrderResultListener {
    void dismissEstimateUpdateOrderProgressing(boolean isEstimate);

    void dismissReviewOrderProgressingStayCurPage(boolean stayCurPage);

    /**
     * requestCode identifies the address check and may be null or empty.
     */
    void dismissVerifyAddressProgressing(String requestCode);

    void estimateOrderReady();

    void placeOrderReady();

    void showIncorrectAddress(String requestCode);

    void showPlaceOrderNoNetwork(String requestCode);

    void showPlaceOrderPaymentError();

    void showPlaceOrderSystemError(String requestCode);

    void uploadImageComplete();

    void uploadImageFail(int errorCode, int count);

    void verifyAddressReady(String requestCode);

    void verifyPromoReady();
}
