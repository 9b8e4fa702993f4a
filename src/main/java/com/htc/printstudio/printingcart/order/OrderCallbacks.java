/*
 * Order operations the checkout screens call on their host; UploadingFragment gets this interface
 * by casting the attached activity. In the shown code, getUploadDialogId returning -1 means no
 * upload dialog is queued, and setUploadDialogId(-1) clears a queued one once it is shown.
 * getCloudOrderId supplies the id passed to the order detail page.
 */
package com.htc.printstudio.printingcart.order;

import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.htcaccount.EmailCallback;

import java.util.Date;
import java.util.List;

public interface OrderCallbacks {
    void closeAccountRemovedDB();

    void estimatePrice();

    boolean getBackToPayment();

    boolean getChangeQty();

    String getCloudOrderId();

    float getDiscountPrice();

    String getEmail(EmailCallback emailCallback);

    float getHolidaySaleDiscountPrice();

    OrderItemRef getOldQty();

    List<Product> getProducts();

    String getPromoCode();

    float getShippingPrice();

    Date getSingleEstimatedDeliveryDateBegin();

    Date getSingleEstimatedDeliveryDateEnd();

    float getSubTotalPrice();

    float getTaxPrice();

    float getTotalPrice();

    int getUploadDialogId();

    boolean isOrderSuccess();

    boolean isPlaceOrdering();

    void placeOrder();

    void setBackToPayment(boolean value);

    void setChangeQty(boolean value);

    void setEmail(String email);

    void setOldQty(int position, int quantity);

    void setUploadDialogId(int id);

    void showAccountRemovedDB();

    void updatePrice(Product product);

    void verifyPromoCode(String promoCode);
}
