/*
 * Holds the state of one checkout across its screens: the order taken from the cart, the shipping
 * address, the payment details, and UI flags such as the current step and dialog ids. onAttach
 * casts the host activity to the order result, contact info and timeout listener interfaces, and
 * builds the data store and cloud sender. onCreate then loads the order and arms a 30-minute alarm
 * whose broadcast reaches timeoutReceiver. Most cloud calls start a task on a new thread and give
 * it the messenger built on an OrderMessageHandler. The field accessors read or write the order,
 * shipping or payment object, and do nothing or return null or zero while that object is missing.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.R;
import com.htc.printstudio.base.RetainedFragment;
import com.htc.printstudio.b.CartManager;
import com.htc.printstudio.b.CloudTaskSender;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.htcaccount.EmailCallback;
import com.htc.printstudio.htcaccount.HtcAccountManager;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;
import com.htc.printstudio.util.PrintUtils;

import java.util.Date;
import java.util.List;

public class CheckoutFragment extends RetainedFragment {
    /**
     * Wraps the handler made in onCreate. It is null before onCreate, and every cloud method that
     * needs it checks it first.
     */
    private Messenger messenger;

    private CartManager cartManager;
    private CloudTaskSender cloudTaskSender;
    private OrderDataStore orderRepository;

    /**
     * The order comes from cartManager.checkout(). It stays null when there is no cart manager,
     * for example when storage permission is missing, and most order methods then do nothing.
     */
    Order order;
    private ShippingInfo shippingInfo;
    private PaymentInfo paymentInfo;
    /**
     * Incremented in onCreate, decremented in onDestroy and discardOrder. decrementActiveCount
     * never goes below zero, so a second decrement is harmless.
     */
    public static int activeCount = 0;
    /**
     * The current checkout step, kept between 1 and 3 by incrementStep and decrementStep.
     */
    private int step = 1;
    private boolean quantityChanged = false;
    private int dialogId = -1;
    private int uploadDialogId = -1;
    /**
     * A position and quantity of -1 mean nothing is recorded yet. setPreviousQuantity changes this
     * one instance in place.
     */
    private OrderItemRef previousQuantity = new OrderItemRef(this, -1, -1);
    private boolean needDismissProgressDialog = false;
    private boolean backToPayment = false;
    private boolean timerPaused = false;
    /**
     * 1,800,000 ms is 30 minutes. After pauseTimeout it holds only the time that was left, not the
     * full span.
     */
    private long timeoutMillis = 1800000L;
    /**
     * The absolute wall-clock deadline in milliseconds, used as the RTC alarm time.
     */
    private long timeoutAt;
    private PendingIntent timeoutIntent;
    private AlarmManager alarmManager = null;
    /**
     * Non-null while timeoutReceiver is registered, so it also stops the receiver from being
     * registered twice.
     */
    IntentFilter timeoutFilter = null;
    /**
     * Non-null while uploadReceiver is registered. onAttach and onDetach use it as the registered
     * flag.
     */
    private IntentFilter uploadFilter = null;
    /**
     * Package-private and never changed in this class, which only reports these flags through its
     * getters.
     */
    boolean orderPlaced = false;
    boolean timedOut = false;
    boolean promoCodeInvalid = false;

    /**
     * Filled by casting the host activity in onAttach. Only orderResultListener is cleared in
     * onDetach.
     */
    OrderResultListener orderResultListener;
    ContactInfoListener contactInfoListener;
    OrderTimeoutListener callbacks;

    /**
     * initAccountHelper runs after super.onAttach, so getActivity already returns this activity.
     * The upload receiver is registered with a permission, so only broadcasters holding that
     * permission reach it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initAccountHelper();
        if (activity != null) {
            orderRepository = new OrderDataStore(activity);
            cloudTaskSender = new CloudTaskSender(activity);
            if (uploadFilter == null) {
                uploadFilter = new IntentFilter();
                uploadFilter.addAction("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_COMPLETE");
                uploadFilter.addAction("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_FAIL");
                activity.registerReceiver(uploadReceiver, uploadFilter, "com.htc.permission.ACCESS_PRINT_STUDIO", null);
            }
            // The activity must implement all three interfaces. If any cast fails, the exception
            // is rethrown with the activity's description.
            try {
                orderResultListener = (OrderResultListener) activity;
                contactInfoListener = (ContactInfoListener) activity;
                callbacks = (OrderTimeoutListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement GetReviewOrderDataCallbacks");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderMessageHandler handler = new OrderMessageHandler(this);
        if (handler != null) {
            messenger = new Messenger(handler);
        }
        // Any saved state is treated as a recreated checkout. The order is discarded and the main
        // page is launched, and the early return skips the counter increment and the timer.
        if (savedInstanceState != null) {
            Activity activity = getActivity();
            if (activity != null) {
                discardOrder();
                PrintStudioMainPageActivity.launchTopLevel(activity);
                return;
            }
        }
        // Counted only for a fresh checkout. checkOrderDataFragment is called on the activity
        // before the order is loaded.
        CheckoutFragment.activeCount++;
        callbacks.checkOrderDataFragment();
        loadOrderData();
        Activity activity = getActivity();
        if (activity != null) {
            registerTimeoutReceiver(activity);
            // A fresh checkout always gets the full 30 minutes, whatever a paused value was left
            // behind.
            timeoutMillis = 1800000L;
            timeoutAt = System.currentTimeMillis() + timeoutMillis;
            scheduleTimeout(activity, timeoutAt);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag gives the saved state some content. onCreate treats any non-null saved state as
        // a recreation.
        outState.putBoolean("data_is_created",
                true);
    }

    /**
     * Undoes onAttach: it unregisters the upload receiver once, closes the data store's database
     * and drops the objects tied to the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Activity activity = getActivity();
        if (uploadFilter != null && activity != null) {
            uploadFilter = null;
            activity.unregisterReceiver(uploadReceiver);
        }
        cartManager = null;
        cloudTaskSender = null;
        if (orderRepository != null) {
            orderRepository.closeDatabase();
            orderRepository = null;
        }
        orderResultListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This may be a second decrement after discardOrder. decrementActiveCount stops at zero,
        // so the counter cannot go negative.
        CheckoutFragment.decrementActiveCount();
        // Also unregisters timeoutReceiver, so no alarm or receiver outlives the fragment.
        cancelTimeout();
    }

    /**
     * The cart manager is created at most once, and only when storage permissions are granted.
     * Otherwise loadOrderData leaves the order null.
     */
    private void initAccountHelper() {
        Activity activity = getActivity();
        if (activity != null && cartManager == null) {
            if (PrintUtils.hasStoragePermissions(activity)) {
                cartManager = CartManager.getInstance(activity);
            }
        }
    }


    /**
     * The counter is static, so all instances share it. At 0 a call leaves it at 0.
     */
    public static void decrementActiveCount() {
        if (CheckoutFragment.activeCount > 0) {
            CheckoutFragment.activeCount--;
        }
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public boolean isPromoCodeInvalid() {
        return promoCodeInvalid;
    }

    /**
     * Re-arms the alarm with the time left. Example: pauseTimeout left 600,000 ms, so the new
     * deadline is now + 600,000. If cancelTimeout has dropped the alarm manager, the receiver is
     * registered again and the alarm rebuilt. A timeoutMillis of 0 skips everything.
     */
    public void resumeTimeout() {
        if (timeoutMillis != 0) {
            if (alarmManager != null) {
                timeoutAt = System.currentTimeMillis() + timeoutMillis;
                alarmManager.set(AlarmManager.RTC, timeoutAt, timeoutIntent);
                timerPaused = false;
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    registerTimeoutReceiver(activity);
                    timeoutAt = System.currentTimeMillis() + timeoutMillis;
                    scheduleTimeout(activity, timeoutAt);
                    timerPaused = false;
                }
            }
        }
    }

    /**
     * Example: the deadline is 30 minutes after onCreate and the pause comes 20 minutes in, so
     * timeoutMillis becomes 600,000. The alarm manager is kept, so resumeTimeout takes its first
     * branch. Nothing happens when no alarm was armed.
     */
    public void pauseTimeout() {
        if (alarmManager != null) {
            alarmManager.cancel(timeoutIntent);
            timeoutMillis = timeoutAt - System.currentTimeMillis();
            timerPaused = true;
        }
    }

    /**
     * Clearing alarmManager is what makes later pause and cancel calls do nothing, and what makes
     * resumeTimeout rebuild the alarm.
     */
    public void cancelTimeout() {
        if (alarmManager != null) {
            alarmManager.cancel(timeoutIntent);
            alarmManager = null;
            timerPaused = false;
            unregisterTimeoutReceiver(getActivity());
        }
    }

    /**
     * Uses request code 0 and the same action each time, so the stored PendingIntent matches the
     * armed alarm and cancel() can remove it. An RTC alarm does not wake the device.
     */
    private void scheduleTimeout(Activity activity, long timeoutAtMillis) {
        if (activity != null) {
            alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                timeoutIntent = PendingIntent.getBroadcast(activity, 0, new Intent(
                        "com.htc.intent.action.PRINTSTUDIO_SECURITY_CHECKOUT_TIMEOUT"), 0);
                alarmManager.set(AlarmManager.RTC, timeoutAtMillis, timeoutIntent);
            }
        }
    }

    private void registerTimeoutReceiver(Activity activity) {
        if (timeoutFilter == null && activity != null) {
            timeoutFilter = new IntentFilter();
            timeoutFilter.addAction("com.htc.intent.action.PRINTSTUDIO_SECURITY_CHECKOUT_TIMEOUT");
            activity.registerReceiver(timeoutReceiver, timeoutFilter, "com.htc.permission.ACCESS_PRINT_STUDIO", null);
        }
    }

    /**
     * The filter is cleared before unregistering, so a repeated call does nothing. An
     * IllegalArgumentException from unregisterReceiver is logged and swallowed.
     */
    private void unregisterTimeoutReceiver(Activity activity) {
        if (timeoutFilter != null && activity != null) {
            timeoutFilter = null;
            try {
                activity.unregisterReceiver(timeoutReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e("PrintStudio", "unregisterTimeoutReceiver: " +
                        "IllegalArgumentException");
            }
        }
    }

    /**
     * The receiver objects are built with this fragment and are registered and unregistered by the
     * methods above.
     */
    BroadcastReceiver timeoutReceiver = new SecurityTimeoutReceiver(this);

    BroadcastReceiver uploadReceiver = new UploadStatusReceiver(this);

    public boolean isTimerPaused() {
        return timerPaused;
    }

    public boolean isOrderPlaced() {
        return orderPlaced;
    }

    // Loads the order from the cart and starts with the saved default shipping address or an empty one.
    public void loadOrderData() {
        // checkout() supplies the order. A separate thread then runs CloseAccountDbTask with the
        // same cart manager.
        if (cartManager != null) {
            order = cartManager.checkout();
            new Thread(new CloseAccountDbTask(this, cartManager)).start();
        }

        // When the store is missing or has no default, the shipping address starts with every
        // field null.
        ShippingInfo address = getDefaultShippingInfo();
        if (address == null) {
            shippingInfo = new ShippingInfo(null, null, null, null, null,
                    null, null, null, false);
        } else {
            shippingInfo = address;
        }
        // Payment always starts blank. Nothing from an earlier checkout is restored here.
        paymentInfo = new PaymentInfo("", "", "", "",
                "", "");
    }

    public void startOver() {
        if (cartManager != null) {
            // Runs ShowAccountDbTask on a new thread. It does nothing when no cart manager was
            // created.
            new Thread(new ShowAccountDbTask(this, cartManager)).start();
        }
    }

    public String getShippingFirstName() {
        if (shippingInfo != null) {
            return shippingInfo.getFirstName();
        }
        return null;
    }

    public void setShippingFirstName(String firstName) {
        if (shippingInfo != null) {
            shippingInfo.setFirstName(firstName);
        }
    }

    public String getShippingLastName() {
        if (shippingInfo != null) {
            return shippingInfo.getLastName();
        }
        return null;
    }

    public void setShippingLastName(String lastName) {
        if (shippingInfo != null) {
            shippingInfo.setLastName(lastName);
        }
    }

    public String getShippingAddressLine1() {
        if (shippingInfo != null) {
            return shippingInfo.getAddressLine1();
        }
        return null;
    }

    public void setShippingAddressLine1(String addressLine1) {
        if (shippingInfo != null) {
            shippingInfo.setAddressLine1(addressLine1);
        }
    }

    public String getShippingAddressLine2() {
        if (shippingInfo != null) {
            return shippingInfo.getAddressLine2();
        }
        return null;
    }

    public void setShippingAddressLine2(String addressLine2) {
        if (shippingInfo != null) {
            shippingInfo.setAddressLine2(addressLine2);
        }
    }

    public String getShippingZip() {
        if (shippingInfo != null) {
            return shippingInfo.getZipCode();
        }
        return null;
    }

    public void setShippingZip(String zip) {
        if (shippingInfo != null) {
            shippingInfo.setZipCode(zip);
        }
    }

    public String getShippingCity() {
        if (shippingInfo != null) {
            return shippingInfo.getCity();
        }
        return null;
    }

    public void setShippingCity(String city) {
        if (shippingInfo != null) {
            shippingInfo.setCity(city);
        }
    }

    public String getShippingState() {
        if (shippingInfo != null) {
            return shippingInfo.getState();
        }
        return null;
    }

    /**
     * The country name and its numeric id are set together so the two stay in step.
     */
    public void setCountry(final String coutryName, int type) {
        if (shippingInfo != null) {
            shippingInfo.setCountry(coutryName);
            shippingInfo.setCountryId(type);
        }
    }

    public String getCountry() {
        if (shippingInfo != null) {
            return shippingInfo.getCountry();
        }
        return null;
    }

    /**
     * The state name and its numeric id are set together, as in setCountry.
     */
    public void setState(final String state, int type) {
        if (shippingInfo != null) {
            shippingInfo.setState(state);
            shippingInfo.setStateId(type);
        }
    }

    public String getFullAddress() {
        if (shippingInfo != null) {
            return shippingInfo.getFullAddress();
        }
        return null;
    }

    public void loadContactInfo(String contactId) {
        // Loading runs in ContactInfoLoadTask with the given contact id, not on the calling
        // thread.
        ContactInfoLoadTask task = new ContactInfoLoadTask(this);
        task.execute(contactId);
    }

    public void setCardType(String cardType) {
        if (paymentInfo != null) {
            paymentInfo.setCardType(cardType);
        }
    }

    public void setPaymentName(String name) {
        if (paymentInfo != null) {
            paymentInfo.setName(name);
        }
    }

    public void setCardNumber(String cardNumber) {
        if (paymentInfo != null) {
            paymentInfo.setCardNumber(cardNumber);
        }
    }

    public void setExpirationMonth(String expirationMonth) {
        if (paymentInfo != null) {
            paymentInfo.setExpirationMonth(expirationMonth);
        }
    }

    public void setExpirationYear(String expirationYear) {
        if (paymentInfo != null) {
            paymentInfo.setExpirationYear(expirationYear);
        }
    }

    public void setSecurityCode(String securityCode) {
        if (paymentInfo != null) {
            paymentInfo.setSecurityCode(securityCode);
        }
    }

    public String getCardType() {
        if (paymentInfo != null) {
            return paymentInfo.getCardType();
        }
        return null;
    }

    public String getPaymentName() {
        if (paymentInfo != null) {
            return paymentInfo.getName();
        }
        return null;
    }

    public String getCardNumber() {
        if (paymentInfo != null) {
            return paymentInfo.getCardNumber();
        }
        return null;
    }

    public String getDisplayCardType() {
        if (paymentInfo != null) {
            return paymentInfo.getDisplayCardType();
        }
        return null;
    }

    public String getMaskedCardNumber() {
        if (paymentInfo != null) {
            return paymentInfo.getMaskedCardNumber();
        }
        return null;
    }

    public String getExpirationMonth() {
        if (paymentInfo != null) {
            return paymentInfo.getExpirationMonth();
        }
        return null;
    }

    public String getExpirationYear() {
        if (paymentInfo != null) {
            return paymentInfo.getExpirationYear();
        }
        return null;
    }

    public String getSecurityCode() {
        if (paymentInfo != null) {
            return paymentInfo.getSecurityCode();
        }
        return null;
    }

    /**
     * The payment setters change only the fragment's PaymentInfo. This call hands that object to
     * the order, and it does nothing while the order is null.
     */
    public void setPaymentInfoOnOrder() {
        if (order != null) {
            order.setPaymentInfo(paymentInfo);
        }
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public List<Product> getProducts() {
        if (order != null) {
            return order.getProducts();
        }
        return null;
    }

    /**
     * This and the other price getters return 0 when there is no order.
     */
    public float getProductsTotal() {
        if (order != null) {
            return order.getProductsTotal();
        }
        return 0f;
    }

    public float getTax() {
        if (order != null) {
            return order.getTax();
        }
        return 0f;
    }

    public void setTax(float tax) {
        if (order != null) {
            order.setTax(tax);
        }
    }

    public float getHolidayDiscount() {
        if (order != null) {
            return order.getHolidayDiscount();
        }
        return 0f;
    }

    public void setHolidayDiscount(float holidayDiscount) {
        if (order != null) {
            order.setHolidayDiscount(holidayDiscount);
        }
    }

    public float getShippingPrice() {
        if (order != null) {
            return order.getShippingPrice();
        }
        return 0f;
    }

    public void setShippingPrice(float shippingPrice) {
        if (order != null) {
            order.setShippingPrice(shippingPrice);
        }
    }

    public float getDiscountPrice() {
        if (order != null) {
            return order.getDiscountPrice();
        }
        return 0f;
    }

    public void setDiscountPrice(float discountPrice) {
        if (order != null) {
            order.setDiscountPrice(discountPrice);
        }
    }

    public float getGrandTotal() {
        if (order != null) {
            return order.getGrandTotal();
        }
        return 0f;
    }

    public String getCloudOrderId() {
        if (order != null) {
            return order.getCloudOrderId();
        }
        return null;
    }

    public void setCloudOrderId(String cloudId) {
        if (order != null) {
            order.setCloudOrderId(cloudId);
        }
    }

    public long getOrderId() {
        if (order != null) {
            return order.getOrderId();
        }
        return 0;
    }

    public void setOrderId(long id) {
        if (order != null) {
            order.setOrderId(id);
        }
    }

    public Date getOrderDate() {
        if (order != null) {
            return order.getOrderDate();
        }
        return null;
    }

    public void setOrderDate(Date date) {
        if (order != null) {
            order.setOrderDate(date);
        }
    }

    /**
     * Returns the order's email if it has one. Otherwise it uses the store's default confirmation
     * email and, if that is empty, asks the account manager. In that account case the callback
     * fires later through AccountLoginListener, and the return value is null or empty. Nothing
     * happens when the order or the callback is null.
     */
    public String resolveEmail(EmailCallback callback) {
        String email = null;
        if (order != null && callback != null) {
            email = order.getEmail();
            if (email == null) {
                if (TextUtils.isEmpty(email)) {
                    email = orderRepository.getDefaultConfirmEmail();
                }
                if (TextUtils.isEmpty(email)) {
                    final Activity activity = getActivity();
                    final HtcAccountManager accountHelper = new HtcAccountManager(activity);
                    accountHelper.requestEmail(new AccountLoginListener(this, callback));
                } else {
                    // Type 1 is the only type ReviewOrderEmailCallback acts on. The found email is
                    // also saved on the order, so the next call returns it directly.
                    callback.onEmail(email, 1);
                    order.setEmail(email);
                }
            } else {
                callback.onEmail(email, 1);
            }
        }
        return email;
    }

    public void setCoveredPaymentInfo(String coveredPaymentInfo) {
        if (order != null) {
            order.setCoveredPaymentInfo(coveredPaymentInfo);
        }
    }

    public String getEmail() {
        if (order != null) {
            return order.getEmail();
        }
        return null;
    }

    public void setEmail(String email) {
        if (order != null) {
            order.setEmail(email);
        }
    }

    public String getPromoCode() {
        if (order != null) {
            return order.getPromoCode();
        }
        return null;
    }

    public void setPromoCode(String promoCode) {
        if (order != null) {
            order.setPromoCode(promoCode);
        }
    }

    public Date getFirstProductOrderDate() {
        if (order != null) {
            return order.getFirstProductOrderDate();
        }
        return null;
    }

    public void setAllOrderDates(Date date) {
        if (order != null) {
            order.setAllOrderDates(date);
        }
    }

    public Date getFirstDeliveryDate() {
        if (order != null) {
            return order.getFirstDeliveryDate();
        }
        return null;
    }

    public void setAllDeliveryDates(Date date) {
        if (order != null) {
            order.setAllDeliveryDates(date);
        }
    }

    public int getStatus() {
        if (order != null) {
            return order.getStatus();
        }
        return 0;
    }

    public void setStatus(int status) {
        if (order != null) {
            order.setStatus(status);
        }
    }

    /**
     * The order is captured before the thread starts, so ProductLoadTask works on this order even
     * if the field changes later. The counter is decremented even when no task is started.
     */
    public void discardOrder() {
        Activity activity = getActivity();
        Order thisOrder = order;
        if (activity != null && thisOrder != null) {
            new Thread(new ProductLoadTask(this, thisOrder, activity)).start();
        }
        CheckoutFragment.decrementActiveCount();
    }

    public void estimatePrice() {
        // The messenger and sender fields are read once, so the null check and the task both see
        // the same values. The same holds in the methods below.
        final Messenger myMessenger = messenger;
        final CloudTaskSender sender = cloudTaskSender;
        if (sender != null && myMessenger != null && order != null) {
            new Thread(new EstimatePriceTask(this, sender, myMessenger)).start();
        }
    }

    public void updatePrice(long productId) {
        final Messenger myMessenger = messenger;
        final CloudTaskSender sender = cloudTaskSender;
        if (sender != null && myMessenger != null && order != null) {
            new Thread(new UpdatePriceTask(this, sender, myMessenger, productId)).start();
        }
    }

    public void updatePriceByShippingAddress() {
        final Messenger myMessenger = messenger;
        final CloudTaskSender sender = cloudTaskSender;
        if (sender != null && myMessenger != null && order != null) {
            new Thread(new UpdateShippingPriceTask(this, sender, myMessenger)).start();
        }
    }

    /**
     * Nothing is sent, and nothing is reported, unless the order has both a cloud order id and a
     * cloud token.
     */
    public void verifyPromoCode(String promo) {
        Messenger myMessenger = messenger;
        CloudTaskSender sender = cloudTaskSender;
        String cloudId = null;
        String token = null;
        if (order != null) {
            cloudId = order.getCloudOrderId();
            token = order.getCloudOrderToken();
        }
        if (sender != null && myMessenger != null && !TextUtils.isEmpty(cloudId)
                && !TextUtils.isEmpty(token)) {
            new Thread(new VerifyPromoCodeTask(this, sender, myMessenger,
                    cloudId, token, promo)).start();
        }
    }

    public void placeOrder() {
        final Messenger myMessenger = messenger;
        final CloudTaskSender sender = cloudTaskSender;
        if (sender != null && myMessenger != null && order != null) {
            new Thread(new PlaceOrderTask(this, sender, myMessenger)).start();
        }
    }

    /**
     * Runs sender.verifyAddress on the calling thread. A result of 0 is only logged, and nothing
     * else is done with it here.
     */
    public void verifyAddress(String addressTypeTag) {
        final Messenger myMessenger = messenger;
        final CloudTaskSender sender = cloudTaskSender;
        final ShippingInfo mShipping = shippingInfo;
        if (sender != null && myMessenger != null && mShipping != null) {
            int result = sender.verifyAddress(myMessenger, mShipping, addressTypeTag);
            if (result == 0) {
                Log.d("PrintStudio", "verifyAddress: result is STATE_FAIL");
            }
        }
    }

    public void saveOrder() {
        // The only cloud call here that needs no messenger. It runs RestoreOrderTask on a new
        // thread.
        final CloudTaskSender sender = cloudTaskSender;
        if (sender != null && order != null) {
            new Thread(new RestoreOrderTask(this, sender)).start();
        }
    }

    public void setQuantityChanged(boolean quantityChanged) {
        this.quantityChanged = quantityChanged;
    }

    public boolean isQuantityChanged() {
        return quantityChanged;
    }

    public void setDialogId(int id) {
        dialogId = id;
    }

    public int getDialogId() {
        return dialogId;
    }

    public void setUploadDialogId(int id) {
        uploadDialogId = id;
    }

    public int getUploadDialogId() {
        return uploadDialogId;
    }

    public void setBackToPayment(boolean backToPayment) {
        this.backToPayment = backToPayment;
    }

    public boolean isBackToPayment() {
        return backToPayment;
    }

    public void setNeedDismissProgressDialog(boolean needDismissProgressDialog) {
        this.needDismissProgressDialog = needDismissProgressDialog;
    }

    public boolean isNeedDismissProgressDialog() {
        return needDismissProgressDialog;
    }

    /**
     * Changes the shared OrderItemRef in place, so any caller still holding the object from
     * getPreviousQuantity sees the new values.
     */
    public void setPreviousQuantity(int position, int quantity) {
        previousQuantity.position = position;
        previousQuantity.quantity = quantity;
    }

    public OrderItemRef getPreviousQuantity() {
        return previousQuantity;
    }

    public void incrementStep() {
        // Capped at 3. Example: incrementStep at step 3 leaves it at 3, and decrementStep at 1
        // leaves it at 1.
        if (step < 3) {
            step++;
        }
    }

    public void decrementStep() {
        if (step > 1) {
            step--;
        }
    }

    public String getStepInfo() {
        Resources res = getResources();
        // The format gets the current step and the total 3, so step 2 yields the arguments 2 and
        // 3. getResources needs the fragment to be attached.
        return String.format(res.getString(R.string.checkout_step_info), step, 3);
    }

    public List<ShippingInfo> getShippingList() {
        if (orderRepository != null) {
            return orderRepository.getAllShippingInfos();
        }
        return null;
    }

    public ShippingInfo getDefaultShippingInfo() {
        if (orderRepository != null) {
            return orderRepository.getDefaultShippingInfo();
        }
        return null;
    }

    /**
     * Unlike setShippingInfo, this requires an order, and it also gives the address to the order.
     * A null address is ignored.
     */
    public void updateShippingInfo(ShippingInfo address) {
        if (address != null && order != null) {
            order.setAllShippingInfo(address);
            shippingInfo = address;
        }
    }

    public ShippingInfo getShippingInfo() {
        if (shippingInfo != null) {
            return shippingInfo;
        }
        return null;
    }

    public void setShippingInfo(ShippingInfo address) {
        // Replaces only the fragment's address. The order is not touched, and null is ignored.
        if (address != null) {
            this.shippingInfo = address;
        }
    }

    public void saveAsDefaultShippingInfo(ShippingInfo address) {
        // Does nothing once onDetach has closed and dropped the data store.
        if (orderRepository != null) {
            orderRepository.saveAsDefaultShippingInfo(address);
        }
    }
}
