/*
 * Owns the order detail data: the order loaded from OrderDataStore by cloud id, the shipping and
 * payment fields taken from it, the cart manager, and small UI state such as the dialog id and
 * dirty flag. Local loading needs storage permissions and runs on the calling thread. Cloud calls,
 * cart additions and reloads run on short-lived threads built from the task classes. Replies
 * arrive through a Messenger wrapping FragmentMessageHandler, and upload broadcasts through
 * UploadCompleteReceiver; both reload the order and report via OrderDetailCallbacks. The fragment
 * object itself is the lock that keeps reloads apart from closing the store in onDetach.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.base.RetainedFragment;
import com.htc.printstudio.b.CartManager;
import com.htc.printstudio.b.CloudTaskSender;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.util.PrintUtils;

/**
 * Holds the data and state of the order detail page.
 */
public class OrderDetailDataFragment extends RetainedFragment {
    /**
     * Written by worker threads (refresh and upload tasks) as well as the main thread. Reloads
     * replace the object rather than updating it.
     */
    Order orderInfo;

    /**
     * Set in onAttach, and nulled under the fragment lock in onDetach after its database is
     * closed.
     */
    OrderDataStore orderManager;

    Messenger messenger;

    private CartManager printCartManager;

    private String orderId;

    private PaymentInfo paymentInfo;

    private String shippingName;
    private String shippingAddress;
    private String fromPage;

    CloudTaskSender syncClient;

    OrderDetailCallbacks callbacks;

    Handler handler = null;

    private int dialogId = -1;

    /**
     * Set when a reload sees the order status change. Since the field is private, it is reset only
     * through setStateDirtyFlag.
     */
    private boolean dirtyFlag = false;

    private boolean needDismissProgress = false;

    private IntentFilter intentFilter = null;

    /**
     * Registered in onAttach and unregistered in onDetach; a non-null intentFilter marks it as
     * registered.
     */
    private BroadcastReceiver uploadReceiver = new UploadCompleteReceiver(this);

    /**
     * The arguments carry the cloud order id and the source page under the same keys the activity
     * reads from its intent.
     */
    public static OrderDetailDataFragment newInstance(String orderId, String fromPage) {
        OrderDetailDataFragment orderDetailDataFragment = new OrderDetailDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PRINT_ORDER_ID_KEY", orderId);
        bundle.putString("PRINT_FROM_WHICH_PAGE_KEY", fromPage);
        orderDetailDataFragment.setArguments(bundle);
        return orderDetailDataFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Yields no cart manager without storage permissions; refreshData retries after a grant.
        initPrintCartManager();
        if (activity != null) {
            orderManager = new OrderDataStore(activity);
            syncClient = new CloudTaskSender(activity);
            // The null filter prevents registering the receiver twice. Only senders holding the
            // print studio permission can deliver to it.
            if (null == intentFilter) {
                intentFilter = new IntentFilter();
                intentFilter.addAction("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_COMPLETE");
                intentFilter.addAction("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_FAIL");
                intentFilter.addAction("com.htc.intent.action.PRINTSTUDIO_IMAGE_UPLOAD_START");
                activity.registerReceiver(uploadReceiver, intentFilter, "com.htc.permission.ACCESS_PRINT_STUDIO", null);
            }

            try {
                callbacks = (OrderDetailCallbacks) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement GetOrderDetailDataCallbacks");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler and messenger are created before loading so that the sync below can pass the
        // messenger.
        FragmentMessageHandler mFragmentHandler = new FragmentMessageHandler(this);

        if (mFragmentHandler != null) {
            messenger = new Messenger(mFragmentHandler);
        }

        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("PRINT_ORDER_ID_KEY");
            fromPage = args.getString("PRINT_FROM_WHICH_PAGE_KEY");

            // Runs after onAttach, which set the orderManager and callbacks that loadOrderInfo and
            // the sync check need.
            loadOrderInfo();

            Activity activity = getActivity();

            // Cloud sync is skipped for order statuses 6 and 8, without a network connection, or
            // when the local load found no order.
            if (messenger != null && orderInfo != null && callbacks != null
                    && orderInfo.getStatus() != 6
                    && orderInfo.getStatus() != 8
                    && true == PrintUtils.isNetworkConnected(activity)) {
                syncOrderHistory(messenger, orderId, orderInfo.getCloudOrderToken());
            }
        }
        // Handler() binds to the calling thread's looper, here the main thread.
        handler = new Handler();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Activity activity = getActivity();
        if (intentFilter != null && activity != null) {
            intentFilter = null;
            activity.unregisterReceiver(uploadReceiver);
        }
        syncClient = null;
        // Uses the same lock as reloadOrderInfo and OrderRefreshTask, so no worker queries a store
        // while it is being closed.
        synchronized (this) {
            if (orderManager != null) {
                orderManager.closeDatabase();
                orderManager = null;
            }
        }
        printCartManager = null;
        callbacks = null;
    }

    private void initPrintCartManager() {
        Activity activity = getActivity();
        // An existing manager is kept; only the first call after permission is granted fetches the
        // shared instance.
        if (activity != null && printCartManager == null
                && PrintUtils.hasStoragePermissions(activity)) {
            printCartManager = CartManager.getInstance(activity);
        }
    }

    private void loadOrderInfo() {
        Activity activity = getActivity();
        if (activity != null
                && orderManager != null
                && PrintUtils.hasStoragePermissions(activity)) {
            // Loads by cloud id; later reloads use the database id via reloadOrderInfo. Shipping
            // and payment come from the first recipient and address, and only this method
            // refreshes them; task reloads replace orderInfo alone.
            orderInfo = orderManager.getOrderByCloudId(orderId, true);
            if (orderInfo != null) {
                paymentInfo = orderInfo.getPaymentInfo();
                shippingName = orderInfo.getFirstRecipientName();
                shippingAddress = orderInfo.getFirstAddressText();
            }
        }
    }

    /**
     * Repeats the attach and create loading for when storage permission arrives after the page
     * opened. It then syncs under the same conditions as onCreate.
     */
    public void refreshData() {
        initPrintCartManager();
        loadOrderInfo();
        Activity activity = getActivity();
        if (activity != null && messenger != null && orderInfo != null && callbacks != null
                && orderInfo.getStatus() != 6
                && orderInfo.getStatus() != 8
                && true == PrintUtils.isNetworkConnected(activity)) {
            syncOrderHistory(messenger, orderId, orderInfo.getCloudOrderToken());
        }
    }

    public void cancelOrder() {
        if (syncClient != null && orderInfo != null) {
            Thread cancelThread = new Thread(new CancelOrderTask(this));
            cancelThread.start();
        } else {
            Log.e("PrintStudio", "[OrderDetailDataFragment]cancelOrder fail, data null");
        }
    }

    public void uploadImage(String cloudOrderId) {
        Thread uploadThread = new Thread(new UploadImageTask(this, cloudOrderId));
        uploadThread.start();
    }

    /**
     * Takes the database id, not the cloud id. It reloads only when an order is already loaded and
     * the store is open; otherwise it returns the current value, which may be null.
     */
    public Order reloadOrderInfo(long orderId) {
        synchronized (this) {
            if (orderInfo != null && orderManager != null) {
                orderInfo = orderManager.getOrderById(orderId, true);
            }
            return orderInfo;
        }
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getShippingName() {
        return shippingName;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public Order getOrderInfo() {
        return orderInfo;
    }

    public void addProduct(Product item) {
        // A local copy, so that onDetach clearing the field cannot affect the check. Without a
        // cart manager the product is silently not added.
        CartManager cartManager = printCartManager;
        if (cartManager != null) {
            Thread addThread = new Thread(new AddProductTask(this, cartManager, item));
            addThread.start();
        }
    }

    public int getCount() {
        return printCartManager != null ? printCartManager.getCartSize() : 0;
    }

    private void syncOrderHistory(Messenger messenger, String orderId, String orderToken) {
        Activity activity = getActivity();
        if (activity != null && PrintUtils.hasStoragePermissions(activity)) {
            // Fields are copied to locals so that the started task keeps the values checked here
            // even if onDetach clears them. Both id and token must be non-empty, otherwise nothing
            // is sent.
            Messenger localMessenger = this.messenger;
            CloudTaskSender localSyncClient = syncClient;
            if (localSyncClient != null && localMessenger != null
                    && !TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(orderToken)) {
                Thread syncThread = new Thread(new SyncOrderHistoryTask(this, localSyncClient, localMessenger, orderId, orderToken));
                syncThread.start();
            }
        }
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public int getDialogId() {
        return this.dialogId;
    }

    public void setStateDirtyFlag(boolean isChange) {
        dirtyFlag = isChange;
    }

    public boolean getStateDirtyFlag() {
        return dirtyFlag;
    }

    public void setIsNeedDismissProgressingDialog(boolean isNeedDismiss) {
        needDismissProgress = isNeedDismiss;
    }

    public boolean isNeedDismissProgressingDialog() {
        return needDismissProgress;
    }
}
