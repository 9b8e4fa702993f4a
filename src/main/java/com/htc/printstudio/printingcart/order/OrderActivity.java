/*
 * Runs the checkout flow for a print order. A headless CheckoutFragment, found or added under the
 * tag "Order_DataFragment", holds all order, shipping, payment and price data. Nearly every
 * interface method here forwards to it and returns null, 0, 0f or false when it is missing.
 * Results coming back from requests (price estimate, promo check, address check, order placement,
 * image upload) are routed by fragment tag to the ReviewOrderFragment, one of the
 * ShippingAddressFragment instances or the UploadingFragment, and are dropped if that fragment is
 * not found. onResume checks the account and the checkout timeout and may open dialogs that also
 * discard the order; onPause closes those dialogs.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.htc.printstudio.R;
import com.htc.printstudio.base.HtcAlertDialogFragment;
import com.htc.printstudio.base.PrintStudioBaseActivity;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.htcaccount.EmailCallback;
import com.htc.printstudio.htcaccount.HtcAccountManager;
import com.htc.printstudio.util.AppConfig;

import java.util.Date;
import java.util.List;

/**
 * Implements the host interfaces for every checkout screen, so each screen reaches shared order
 * state and results through this one activity instead of holding data itself.
 */
public class OrderActivity extends PrintStudioBaseActivity implements PaymentInfoHost, OrderCallbacks,
ShippingCallbacks, UploadingCallbacks, CheckoutStepCallbacks, ContactInfoListener, OrderResultListener, OrderTimeoutListener, SecurityCheckoutListener {

    /**
     * Local broadcast action; onCreate registers mOrderProcessTerminateReceiver for it, so only
     * senders in this process using LocalBroadcastManager can reach it.
     */
    public static final String INTENT_ACTION_TERMINATE_ORDER_PROCESS = "com.htc.intent.action.PRINTSTUDIO_TERMINATE_ORDER_PROCESS";
    /**
     * Fragment tag for the timeout dialog; the account-removed dialog has its own tag, so both can
     * be shown at the same time without replacing each other.
     */
    private final String TAG_SECURITY_TIMEOUT_DIALOG = "TAG_SECURITY_TIMEOUT_DIALOG";
    public final String TAG_ACCOUNT_REMOVED_DIALOG = "TAG_ACCOUNT_REMOVED_DIALOG";
    /**
     * Built with a reference to this activity at construction, registered in onCreate and
     * unregistered in onDestroy, so it only receives while this instance lives.
     */
    BroadcastReceiver mOrderProcessTerminateReceiver = new OrderProcessTerminateReceiver(this);
    /**
     * Holds the most recently shown timeout dialog so closeSecurityTimeOutDB can dismiss it; the
     * field is not cleared after dismissal, and the close method checks only for null.
     */
    private HtcAlertDialogFragment mSecurity_TimeOut_dialog = null;
    private HtcAlertDialogFragment mAccount_Removed_dialog = null;
    /**
     * Headless data holder shared by every step; it is set in onCreate and is read through null
     * checks everywhere, so calls made before onCreate fall back to default values.
     */
    private CheckoutFragment mOrderDataFragment = null;
    /**
     * Created fresh in each onCreate and used only by onResume to check whether an account is
     * still present.
     */
    private HtcAccountManager mHtcAccountManager;

    public OrderActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // forbid the screen capture
        if (!AppConfig.debugLog) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // After the activity is re-created, the FragmentManager may already hold the data fragment
        // under this tag; reusing it keeps the entered order data and avoids adding a second copy.
        FragmentManager fm = getFragmentManager();

        // Check to see if we have retained the worker fragment.
        mOrderDataFragment = (CheckoutFragment) fm.findFragmentByTag("Order_DataFragment");

        // If not retained (or first time running), we need to create it.
        if (mOrderDataFragment == null) {
            mOrderDataFragment = new CheckoutFragment();

            FragmentTransaction t = fm.beginTransaction();
            // Added with a tag and no container id, so it has no view and never replaces the
            // visible step in android.R.id.content.
            t.add(mOrderDataFragment, "Order_DataFragment");
            // commit only schedules the transaction, but the field is already assigned, so the
            // forwarding methods can call the object straight away.
            t.commit();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_ACTION_TERMINATE_ORDER_PROCESS);

        // The receiver goes through LocalBroadcastManager, so it must be removed from the same
        // manager; onDestroy does that.
        LocalBroadcastManager.getInstance(this).registerReceiver(mOrderProcessTerminateReceiver, intentFilter);

        mHtcAccountManager = new HtcAccountManager(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentManager fm = getFragmentManager();
        UploadingFragment uploadingFragment = (UploadingFragment) fm.findFragmentByTag(UploadingFragment.uploadingTag);
        ReviewOrderFragment reviewOrderFragment = (ReviewOrderFragment) fm.findFragmentByTag(ReviewOrderFragment.reviewOrderTag);
        // The fragment in android.R.id.content is the step currently shown; it is null before
        // checkOrderDataFragment has added any step.
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // Shows the account-removed dialog only when a step is on screen, no account exists, and
        // that step is neither the upload page nor the review page. For example, a user on the
        // shipping form who removes the account in settings gets the dialog on return, but a user
        // on the review page does not.
        if (fragment != null &&
                !mHtcAccountManager.hasHtcAccount() &&
                fragment != uploadingFragment &&
                fragment != reviewOrderFragment) {
            showAccountRemovedDB();
        }

        if (mOrderDataFragment != null) {
            // A timed-out data fragment on resume shows the timeout dialog, and that dialog also
            // discards the order.
            if (mOrderDataFragment.isTimedOut()) {
                // This also covers timeouts that fired while the activity was in the background,
                // when orderProcessTimeout did nothing because no step was resumed.
                showSecurityTimeOutDB();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both dialogs are closed on every pause and rebuilt by the checks in onResume. Each
        // resume therefore re-evaluates the account and timeout state instead of keeping a stale
        // dialog.
        closeAccountRemovedDB();
        // dismissAllowingStateLoss is used inside these methods because onPause may run after the
        // instance state has been saved, where a plain dismiss could throw.
        closeSecurityTimeOutDB();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the registration in onCreate; without it the local manager would keep a
        // reference to this destroyed activity through the receiver.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mOrderProcessTerminateReceiver);
    }

    /**
     * Builds a new dialog on every call and overwrites the field, so only the last dialog can be
     * closed through closeSecurityTimeOutDB. The message argument is empty, and the dialog id
     * selects the timeout content.
     */
    public void showSecurityTimeOutDB() {
        FragmentManager fm = getFragmentManager();
        mSecurity_TimeOut_dialog = HtcAlertDialogFragment.newInstance(
                R.id.alertdialog_id_order_process_timeout, "");
        mSecurity_TimeOut_dialog.show(fm, TAG_SECURITY_TIMEOUT_DIALOG);

        // The order is discarded as soon as the dialog is shown, before the user responds, so the
        // dialog only informs and offers no way to keep the order.
        discardOrder();
    }

    public void closeSecurityTimeOutDB() {
        if (mSecurity_TimeOut_dialog != null) {
            try {
                // Dismissing may still fail once the activity is going away; the exception is
                // printed and ignored so that onPause continues.
                mSecurity_TimeOut_dialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showAccountRemovedDB() {
        FragmentManager fm = getFragmentManager();
        // Same pattern as the timeout dialog: a new instance per call, shown under its own tag and
        // followed at once by discardOrder.
        mAccount_Removed_dialog = HtcAlertDialogFragment.newInstance(
                R.id.alertdialog_id_account_removed, "");
        mAccount_Removed_dialog.show(fm, TAG_ACCOUNT_REMOVED_DIALOG);

        discardOrder();
    }

    @Override
    public void closeAccountRemovedDB() {
        if (mAccount_Removed_dialog != null) {
            try {
                mAccount_Removed_dialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the first shipping step. If a default shipping address was saved, the list of recent
     * addresses is shown; otherwise the empty address form is shown. Either is added to
     * android.R.id.content without replacing anything, so it becomes the fragment onResume and the
     * upload callbacks treat as current.
     */
    @Override
    public void checkOrderDataFragment() {
        if (mOrderDataFragment != null) {
            FragmentTransaction transation = getFragmentManager()
                    .beginTransaction();
            if (getDefaultShippingInfo() != null) {
                transation.add(android.R.id.content,
                        new RecentShippingAddressFragment(),
                        RecentShippingAddressFragment.recentUseShippingAddressTag);
            } else {
                transation.add(android.R.id.content,
                        new ShippingAddressFragment(),
                        ShippingAddressFragment.FRAGMENT_TAG);
            }

            transation.commit();
        }
    }

    @Override
    public void orderProcessTimeout() {
        // Shows the timeout dialog only if the visible step is resumed, because showing a dialog
        // fragment while paused risks a state-loss exception. When it is not resumed, nothing
        // happens here and onResume catches the timeout through isTimedOut.
        Fragment fragment = getFragmentManager()
                .findFragmentById(android.R.id.content);
        if (fragment != null) {
            if (fragment.isResumed()) {
                showSecurityTimeOutDB();
            }
        }
    }

    /**
     * Resets the order data held by the data fragment; the visible steps are not changed here.
     */
    public void startOver() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.startOver();
        }
    }

    /**
     * Shipping accessors map one to one onto the data fragment. Getters return null and setters do
     * nothing while it is missing, so callers must accept null fields.
     */
    @Override
    public String getShippingFirstName() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getShippingFirstName() : null;
    }

    @Override
    public void setShippingFirstName(String firstName) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setShippingFirstName(firstName);
        }
    }

    @Override
    public String getShippingLastName() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getShippingLastName() : null;
    }

    @Override
    public void setShippingLastName(String lastName) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setShippingLastName(lastName);
        }
    }

    @Override
    public String getStreetAddress() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getShippingAddressLine1() : null;
    }

    @Override
    public void setStreetAddress(String streetAddress) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setShippingAddressLine1(streetAddress);
        }
    }

    @Override
    public String getApartment() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getShippingAddressLine2() : null;
    }

    @Override
    public void setApartment(String apartment) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setShippingAddressLine2(apartment);
        }
    }

    @Override
    public String getZipCode() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getShippingZip() : null;
    }

    @Override
    public void setZipCode(String zipCode) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setShippingZip(zipCode);
        }
    }

    @Override
    public String getCity() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getShippingCity() : null;
    }

    @Override
    public void setCity(String city) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setShippingCity(city);
        }
    }

    @Override
    public String getCountry() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getCountry() : null;
    }

    @Override
    public String getState() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getShippingState() : null;
    }

    /**
     * The state is stored as a display string together with an id, and country likewise; both
     * values are passed through unchanged.
     */
    @Override
    public void setState(String state, int stateId) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setState(state, stateId);
        }
    }

    @Override
    public void setCountry(String country, int countryId) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setCountry(country, countryId);
        }
    }

    /**
     * The interface name speaks of all products; the call forwards to updateShippingInfo, which
     * decides how the info is applied.
     */
    @Override
    public void setSingleShippingInfoToAllProducts(ShippingInfo info) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.updateShippingInfo(info);
        }
    }

    @Override
    public List<Product> getProducts() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getProducts() : null;
    }

    @Override
    public String getFullShippingInfo() {
        // The single display string comes from getFullAddress on the data fragment; no formatting
        // happens here.
        return (mOrderDataFragment != null) ? mOrderDataFragment.getFullAddress() : null;
    }

    @Override
    public ShippingInfo getShippingInfo() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getShippingInfo() : null;
    }

    @Override
    public void setShippingInfo(ShippingInfo info) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setShippingInfo(info);
        }
    }

    /**
     * checkOrderDataFragment relies on this returning null when no default exists, to choose the
     * empty form over the recent list.
     */
    @Override
    public ShippingInfo getDefaultShippingInfo() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getDefaultShippingInfo() : null;
    }

    @Override
    public void saveDefaultShippingInfo(ShippingInfo info) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.saveAsDefaultShippingInfo(info);
        }
    }

    /**
     * Forwards a phonebook contact id for loading; contactInfoReady below is where address data is
     * put into the shipping forms.
     */
    @Override
    public void getContactInfoFromPhonebook(String contactId) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.loadContactInfo(contactId);
        }
    }

    /**
     * Card fields are stored one at a time on the data fragment and only reach the order when
     * applyPaymentInfoToOrder is called, so call that after the last setter.
     */
    @Override
    public void setCreditCardType(String creditCardType) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setCardType(creditCardType);
        }
    }

    @Override
    public void setCreditCardOwnerName(String creditCardOwnerName) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setPaymentName(creditCardOwnerName);
        }
    }

    @Override
    public void setCreditCardNum(String creditCardNum) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setCardNumber(creditCardNum);
        }
    }

    @Override
    public void setCreditCardExpirationMonth(String creditCardExpirationMonth) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setExpirationMonth(creditCardExpirationMonth);
        }
    }

    @Override
    public void setCreditCardExpirationYear(String creditCardExpirationYear) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setExpirationYear(creditCardExpirationYear);
        }
    }

    @Override
    public void setCreditCardSecurityCode(String creditCardSecurityCode) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setSecurityCode(creditCardSecurityCode);
        }
    }

    @Override
    public String getCreditCardType() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getCardType() : null;
    }

    @Override
    public String getDisplayedCreditCardType() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getDisplayCardType() : null;
    }

    @Override
    public String getCreditCardOwnerName() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getPaymentName() : null;
    }

    /**
     * Two views of the card number: the full value from getCardNumber and a masked one from
     * getMaskedCardNumber for display.
     */
    @Override
    public String getRealCreditCardNum() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getCardNumber() : null;
    }

    @Override
    public String getCoveredCreditCardNum() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getMaskedCardNumber() : null;
    }

    @Override
    public String getCreditCardExpirationMonth() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getExpirationMonth() : null;
    }

    @Override
    public String getCreditCardExpirationYear() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getExpirationYear() : null;
    }

    @Override
    public String getCreditCardSecurityCode() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getSecurityCode() : null;
    }

    @Override
    public void applyPaymentInfoToOrder() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setPaymentInfoOnOrder();
        }
    }

    public PaymentInfo getPaymentInfo() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getPaymentInfo() : null;
    }

    /**
     * Price getters return 0f when the data fragment is missing, so a screen shows zero amounts
     * instead of failing.
     */
    @Override
    public float getSubTotalPrice() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getProductsTotal() : 0f;
    }

    @Override
    public float getHolidaySaleDiscountPrice() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getHolidayDiscount() : 0f;
    }

    @Override
    public float getDiscountPrice() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getDiscountPrice() : 0f;
    }

    /**
     * Discount, shipping and tax have public setters outside the interfaces; the total still comes
     * from getGrandTotal and is not recomputed here.
     */
    public void setDiscountPrice(float price) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setDiscountPrice(price);
        }
    }

    @Override
    public float getShippingPrice() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getShippingPrice() : 0f;
    }

    public void setShippingPrice(float price) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setShippingPrice(price);
        }
    }

    @Override
    public float getTaxPrice() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getTax() : 0f;
    }

    public void setTaxPrice(float price) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setTax(price);
        }
    }

    @Override
    public float getTotalPrice() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getGrandTotal() : 0f;
    }

    @Override
    public String getCloudOrderId() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getCloudOrderId() : null;
    }

    public void setCloudOrderId(String cloudOrderId) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setCloudOrderId(cloudOrderId);
        }
    }

    /**
     * The local database id of the order; 0L is returned when no data fragment exists.
     */
    public long getDBId() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getOrderId() : 0L;
    }

    public void setDBId(long DBId) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setOrderId(DBId);
        }
    }

    public Date getOrderPlacedDate() {
        if (mOrderDataFragment != null) {
            return mOrderDataFragment.getOrderDate();
        }
        return null;
    }

    public void setOrderPlacedDate(Date orderDate) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setOrderDate(orderDate);
        }
    }

    /**
     * The callback is passed through to resolveEmail, and the returned string is whatever that
     * method returns at call time, possibly null.
     */
    @Override
    public String getEmail(EmailCallback emailCallback) {
        return (mOrderDataFragment != null) ? mOrderDataFragment.resolveEmail(emailCallback) : null;
    }

    @Override
    public void setEmail(String email) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setEmail(email);
        }
    }

    @Override
    public String getPromoCode() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getPromoCode() : null;
    }

    public void setPromoCode(String promoCode) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setPromoCode(promoCode);
        }
    }

    /**
     * The begin date maps to the first product's order date and the end date to the first delivery
     * date. The matching setters apply one date to every product, so reading back gives the value
     * just set.
     */
    @Override
    public Date getSingleEstimatedDeliveryDateBegin() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getFirstProductOrderDate() : null;
    }

    public void setSingleEstimatedDeliveryDateBegin(Date estimatedDeliveryDateBegin) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setAllOrderDates(estimatedDeliveryDateBegin);
        }
    }

    @Override
    public Date getSingleEstimatedDeliveryDateEnd() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getFirstDeliveryDate() : null;
    }

    public void setSingleEstimatedDeliveryDateEnd(Date estimatedDeliveryDateEnd) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setAllDeliveryDates(estimatedDeliveryDateEnd);
        }
    }

    /**
     * Returns 0 when there is no data fragment; the meaning of the status values lies in
     * CheckoutFragment.
     */
    public int getOrderState() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getStatus() : 0;
    }

    public void setOrderState(int state) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setStatus(state);
        }
    }

    /**
     * The request methods below only forward. Outcomes reach the screens through this class's
     * ready, dismiss and error callbacks, which find the target fragment by tag.
     */
    @Override
    public void estimatePrice() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.estimatePrice();
        }
    }

    @Override
    public void updatePrice(Product entity) {
        if (mOrderDataFragment != null) {
            // A null product is ignored; only its product id is passed on, not the whole object.
            if (entity != null)
                mOrderDataFragment.updatePrice(entity.getProductId());
        }
    }

    @Override
    public void updatePriceByShippingAddress() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.updatePriceByShippingAddress();
        }
    }

    @Override
    public void verifyPromoCode(String promoCode) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.verifyPromoCode(promoCode);
        }

    }

    @Override
    public void placeOrder() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.placeOrder();
        }
    }

    @Override
    public void verifyAddress(String addressTypeTag) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.verifyAddress(addressTypeTag);
        }
    }

    /**
     * Looked up by tag rather than by the content id, so the review page is refreshed whenever it
     * is added, even if another fragment is in android.R.id.content.
     */
    @Override
    public void estimateOrderReady() {
        FragmentManager fm = getFragmentManager();
        ReviewOrderFragment fragment = (ReviewOrderFragment) fm.findFragmentByTag(ReviewOrderFragment.reviewOrderTag);
        if (fragment != null) {
            fragment.refreshViews();
        }
    }

    @Override
    public void verifyPromoReady() {
        FragmentManager fm = getFragmentManager();
        ReviewOrderFragment fragment = (ReviewOrderFragment) fm.findFragmentByTag(ReviewOrderFragment.reviewOrderTag);
        if (fragment != null) {
            fragment.showCouponApplied();
        }
    }

    @Override
    public void placeOrderReady() {
        FragmentManager fm = getFragmentManager();
        ReviewOrderFragment fragment = (ReviewOrderFragment) fm.findFragmentByTag(ReviewOrderFragment.reviewOrderTag);
        if (fragment != null) {
            fragment.showOrderSuccess();
        }
    }

    /**
     * The tag names which shipping screen asked for the check: the edit dialog, the main form or
     * the add dialog. The same tag is passed back to that instance. An empty or unknown tag does
     * nothing; for example, a result tagged with the add-dialog tag while that dialog is closed is
     * dropped.
     */
    @Override
    public void verifyAddressReady(String addressTypeTag) {
        FragmentManager fm = getFragmentManager();

        if (!TextUtils.isEmpty(addressTypeTag)) {
            if (addressTypeTag
                           .equals(ShippingAddressFragment.EDIT_DIALOG_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.EDIT_DIALOG_TAG);
                if (fragment != null) {
                    fragment.onAddressVerified(addressTypeTag);
                }
            } else if (addressTypeTag
                               .equals(ShippingAddressFragment.FRAGMENT_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.onAddressVerified(addressTypeTag);
                }
            } else if (addressTypeTag
                               .equals(ShippingAddressFragment.ADD_DIALOG_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.ADD_DIALOG_TAG);
                if (fragment != null) {
                    fragment.onAddressVerified(addressTypeTag);
                }
            }
        }
    }

    /**
     * Lets the review page close its progress indicator; stayCurPage is passed through to decide
     * whether it stays on the page.
     */
    @Override
    public void dismissReviewOrderProgressingStayCurPage(boolean stayCurPage) {
        FragmentManager fm = getFragmentManager();
        ReviewOrderFragment fragment = (ReviewOrderFragment) fm.findFragmentByTag(ReviewOrderFragment.reviewOrderTag);
        if (fragment != null) {
            fragment.dismissProgressStayOnPage(stayCurPage);
        }
    }

    /**
     * isEstimate is passed through so the review page can tell an estimate result from an update
     * result.
     */
    @Override
    public void dismissEstimateUpdateOrderProgressing(boolean isEstimate) {
        FragmentManager fm = getFragmentManager();
        ReviewOrderFragment fragment = (ReviewOrderFragment) fm.findFragmentByTag(ReviewOrderFragment.reviewOrderTag);
        if (fragment != null) {
            fragment.onPriceUpdateResult(isEstimate);
        }
    }

    @Override
    public void showPlaceOrderPaymentError() {
        FragmentManager fm = getFragmentManager();
        ReviewOrderFragment fragment = (ReviewOrderFragment) fm.findFragmentByTag(ReviewOrderFragment.reviewOrderTag);
        if (fragment != null) {
            fragment.showIncorrectCardInfo();
        }
    }

    /**
     * Same tag routing as verifyAddressReady, showing the incorrect-address dialog on the screen
     * that sent the address.
     */
    @Override
    public void showIncorrectAddress(String addressTypeTag) {
        FragmentManager fm = getFragmentManager();

        if (!TextUtils.isEmpty(addressTypeTag)) {
            if (addressTypeTag
                           .equals(ShippingAddressFragment.EDIT_DIALOG_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.EDIT_DIALOG_TAG);
                if (fragment != null) {
                    fragment.showIncorrectAddressDialog();
                }
            } else if (addressTypeTag
                               .equals(ShippingAddressFragment.ADD_DIALOG_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.ADD_DIALOG_TAG);
                if (fragment != null) {
                    fragment.showIncorrectAddressDialog();
                }
            } else if (addressTypeTag
                               .equals(ShippingAddressFragment.FRAGMENT_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.showIncorrectAddressDialog();
                }
            }
        }
    }

    /**
     * Unlike the address routing, this also accepts the review page tag, because placing the order
     * starts from that page and can fail without a network.
     */
    @Override
    public void showPlaceOrderNoNetwork(String tag) {
        FragmentManager fm = getFragmentManager();

        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals(ShippingAddressFragment.EDIT_DIALOG_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.EDIT_DIALOG_TAG);
                if (fragment != null) {
                    fragment.showNoNetworkDialog();
                }
            } else if (tag.equals(ShippingAddressFragment.ADD_DIALOG_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.ADD_DIALOG_TAG);
                if (fragment != null) {
                    fragment.showNoNetworkDialog();
                }
            } else if (tag.equals(ShippingAddressFragment.FRAGMENT_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.showNoNetworkDialog();
                }
            } else if (tag.equals(ReviewOrderFragment.reviewOrderTag)) {
                ReviewOrderFragment fragment = (ReviewOrderFragment) fm
                        .findFragmentByTag(ReviewOrderFragment.reviewOrderTag);
                if (fragment != null) {
                    fragment.showNoNetworkDialog();
                }
            }
        }
    }

    /**
     * Same four-way routing as showPlaceOrderNoNetwork, showing the system error dialog instead.
     */
    @Override
    public void showPlaceOrderSystemError(String tag) {
        FragmentManager fm = getFragmentManager();

        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals(ShippingAddressFragment.EDIT_DIALOG_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.EDIT_DIALOG_TAG);
                if (fragment != null) {
                    fragment.showSystemErrorDialog();
                }
            } else if (tag.equals(ShippingAddressFragment.ADD_DIALOG_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.ADD_DIALOG_TAG);
                if (fragment != null) {
                    fragment.showSystemErrorDialog();
                }
            } else if (tag.equals(ShippingAddressFragment.FRAGMENT_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.showSystemErrorDialog();
                }
            } else if (tag.equals(ReviewOrderFragment.reviewOrderTag)) {
                ReviewOrderFragment fragment = (ReviewOrderFragment) fm
                        .findFragmentByTag(ReviewOrderFragment.reviewOrderTag);
                if (fragment != null) {
                    fragment.showSystemErrorDialog();
                }
            }
        }
    }

    /**
     * Closes the progress dialog of whichever shipping screen started verification; an untagged
     * result leaves every progress dialog open.
     */
    @Override
    public void dismissVerifyAddressProgressing(String addressTypeTag) {
        FragmentManager fm = getFragmentManager();

        if (!TextUtils.isEmpty(addressTypeTag)) {
            if (addressTypeTag
                           .equals(ShippingAddressFragment.EDIT_DIALOG_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.EDIT_DIALOG_TAG);
                if (fragment != null) {
                    fragment.dismissProgressDialog();
                }
            } else if (addressTypeTag
                               .equals(ShippingAddressFragment.ADD_DIALOG_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.ADD_DIALOG_TAG);
                if (fragment != null) {
                    fragment.dismissProgressDialog();
                }
            } else if (addressTypeTag
                               .equals(ShippingAddressFragment.FRAGMENT_TAG)) {
                ShippingAddressFragment fragment = (ShippingAddressFragment) fm
                        .findFragmentByTag(ShippingAddressFragment.FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.dismissProgressDialog();
                }
            }
        }
    }

    /**
     * The edit dialog takes precedence: if it exists, the main form is not filled. An add dialog
     * is never filled by this method.
     */
    @Override
    public void contactInfoReady(AddressData addressData) {
        FragmentManager fm = getFragmentManager();
        ShippingAddressFragment editFragment = (ShippingAddressFragment) fm.findFragmentByTag(ShippingAddressFragment.EDIT_DIALOG_TAG);
        ShippingAddressFragment mainFragment = (ShippingAddressFragment) fm.findFragmentByTag(ShippingAddressFragment.FRAGMENT_TAG);

        if (editFragment != null) {
            editFragment.fillFields(addressData);
        } else if (mainFragment != null) {
            mainFragment.fillFields(addressData);
        }
    }

    @Override
    public void uploadImageComplete() {
        FragmentManager fm = getFragmentManager();
        UploadingFragment uploadingFragment = (UploadingFragment) fm.findFragmentByTag(UploadingFragment.uploadingTag);
        // The upload result is delivered only while the upload page is the visible step; if
        // another step replaced it, the success or failure is dropped.
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if (fragment != null) {
            if (fragment == uploadingFragment) {
                uploadingFragment.showUploadSuccess();
            }
        }
    }

    @Override
    public void uploadImageFail(int errorCode, int retryRemainTimes) {
        FragmentManager fm = getFragmentManager();
        UploadingFragment uploadingFragment = (UploadingFragment) fm.findFragmentByTag(UploadingFragment.uploadingTag);
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if (fragment != null) {
            if (fragment == uploadingFragment) {
                // Error code and remaining retry count are passed through unchanged; the upload
                // page decides whether to offer a retry.
                uploadingFragment.onUploadFailed(errorCode, retryRemainTimes);
            }
        }
    }

    /**
     * Restart, pause and stop map to resumeTimeout, pauseTimeout and cancelTimeout on the data
     * fragment, which owns the checkout timer that leads to orderProcessTimeout.
     */
    public void restartSecurityCheckoutTimer() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.resumeTimeout();
        }
    }

    @Override
    public void pauseSecurityCheckoutTimer() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.pauseTimeout();
        }
    }

    public void stopSecurityCheckoutTimer() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.cancelTimeout();
        }
    }

    /**
     * Reports that an order is being placed by reading whether the checkout timer is paused, so
     * pausing the timer for any other reason changes this answer.
     */
    @Override
    public boolean isPlaceOrdering() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.isTimerPaused() : false;
    }

    /**
     * Reads isOrderPlaced on the data fragment; false when it is missing.
     */
    @Override
    public boolean isOrderSuccess() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.isOrderPlaced() : false;
    }

    public boolean isShowPromoCodeNotValid() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.isPromoCodeInvalid() : false;
    }

    /**
     * The quantity-changed flag and previous quantities live on the data fragment rather than the
     * activity, so they persist as long as that fragment instance does.
     */
    @Override
    public void setChangeQty(boolean value) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setQuantityChanged(value);
        }
    }

    @Override
    public boolean getChangeQty() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.isQuantityChanged() : false;
    }

    /**
     * Called by both blocking dialogs right after they are shown, as well as by callers of the
     * interface.
     */
    @Override
    public void discardOrder() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.discardOrder();
        }
    }

    /**
     * Dialog ids for the steps are kept on the data fragment; 0 is returned when it is missing, so
     * callers should treat 0 as no dialog.
     */
    @Override
    public void setDialogId(int id) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setDialogId(id);
        }
    }

    @Override
    public int getDialogId() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getDialogId() : 0;
    }

    @Override
    public void setUploadDialogId(int id) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setUploadDialogId(id);
        }
    }

    @Override
    public int getUploadDialogId() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getUploadDialogId() : 0;
    }

    @Override
    public void setBackToPayment(boolean value) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setBackToPayment(value);
        }
    }

    @Override
    public boolean getBackToPayment() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.isBackToPayment() : false;
    }

    /**
     * Flag stored for the steps to decide whether a progress dialog must be closed; this class
     * only stores and returns it.
     */
    @Override
    public void setIsNeedDismissProgressingDialog(boolean value) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setNeedDismissProgressDialog(value);
        }
    }

    @Override
    public boolean isNeedDismissProgressingDialog() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.isNeedDismissProgressDialog() : false;
    }

    /**
     * Stores a previous quantity for the item at the given list position; getOldQty returns the
     * stored record as an OrderItemRef, or null.
     */
    @Override
    public void setOldQty(int position, int quantity) {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.setPreviousQuantity(position, quantity);
        }
    }

    @Override
    public OrderItemRef getOldQty() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getPreviousQuantity() : null;
    }

    /**
     * Step moves only change the counter on the data fragment; no fragment transaction happens
     * here, and getStepIndicator reads the resulting text.
     */
    @Override
    public void goNextCheckoutStep() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.incrementStep();
        }
    }

    @Override
    public void goBackCheckoutStep() {
        if (mOrderDataFragment != null) {
            mOrderDataFragment.decrementStep();
        }
    }

    @Override
    public String getStepIndicator() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getStepInfo() : null;
    }

    /**
     * The list of shipping addresses used before, as held by the data fragment; null when it is
     * missing.
     */
    public List<ShippingInfo> getUsedShippingInfo() {
        return (mOrderDataFragment != null) ? mOrderDataFragment.getShippingList() : null;
    }

}
