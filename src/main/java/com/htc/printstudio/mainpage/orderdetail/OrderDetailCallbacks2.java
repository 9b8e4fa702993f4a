package com.htc.printstudio.mainpage.orderdetail;

import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.Product;

/**
 * A callback interface that all activities containing order detail fragment must 
 * implement. This mechanism allows activities to be called by potentially 
 * unknown fragments that have attached to them.
 *
 */
public interface OrderDetailCallbacks2 {
    /**
     * Callback for getting the count.
     */
    public int getCount();

    /**
     * Callback for adding order items to cart.
     * @param pro product to be added to cart 
     */
    void addProduct(Product pro);

    /**
     * Callback for getting order information.
     * @return Order order information to active object
     */
    public Order getOrderInfo();

    /**
     * Callback for getting payment information.
     * @return PaymentInfo payment information to active object
     */
    public PaymentInfo getPaymentInfo();

    /**
     * Callback for getting shipping name.
     * @return String shipping name
     */
    public String getShippingName();

    /**
     * Callback for getting shipping address.
     * @return String shipping address
     */
    public String getShippingAddress();

    /**
     * Callback for canceling order to active object
     */
    public void cancelOrder();

    /**
     * Callback for reloading image files that is upload failed.
     * @param cloudOrderId cloud order Id to upload image
     */
    public void uploadImage(String cloudOrderId);

    /**
     * Callback for setting dismiss progressing dialog flag.
     * @param needDismiss dismiss dialog flag.
     */
    public void setIsNeedDismissProgressingDialog(boolean needDismiss);

    /**
     * Callback for judging a flag to dismiss progress dialog.
     * @return boolean dismiss dialog flag.
     */
    public boolean isNeedDismissProgressingDialog();

    /**
     * Callback for getting caller page.
     * @return String caller page.
     */
    public String getFromPage();

    /**
     * Callback for getting result from order detail page.
     * @return boolean whether the history page needs updating.
     */
    public boolean getStateDirtyFlag();

    /**
     * callback for setting a identification id of dialog.
     * @param dialogId dialog id.
     */
    public void setDialogId(int dialogId);

    /**
     * callback for getting a identification id of dialog.
     * @return int dialog id.
     */
    public int getDialogId();
}
