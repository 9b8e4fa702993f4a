/*
 * Hosts the order detail page: a view-less OrderDetailDataFragment holds the order, cart and
 * dialog state, and OrderDetailFragment draws it. Calls from the UI side pass through this
 * activity to the data fragment. Each falls back to null, 0 or false, or does nothing, when no
 * data fragment exists. In the other direction, the data fragment reports through the
 * OrderDetailCallbacks methods, which look up the UI fragment by tag; those reached from worker
 * threads hop to the UI thread with runOnUiThread. Storage permissions gate all loading, so a
 * later grant triggers a reload of both fragments.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.htc.printstudio.base.PrintStudioBaseActivity;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.PrintUtils;

public class OrderDetailActivity extends PrintStudioBaseActivity implements OrderDetailCallbacks, OrderDetailCallbacks2 {
    /**
     * Found by tag on recreation. It stays null when the activity starts without extras, which
     * turns every forwarding method below into a no-op.
     */
    private OrderDetailDataFragment mOrderDetailDataFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getFragmentManager();
        // A fragment found here was already added earlier, so the pair of fragments is not added a
        // second time.
        mOrderDetailDataFragment = (OrderDetailDataFragment)fm.findFragmentByTag("Order_Detail_DataFragment");
        // Creation happens only when extras exist, so the order id and source page always come
        // from the launching intent.
        if (mOrderDetailDataFragment == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Pass the order id and the source page to mOrderDetailDataFragment
                mOrderDetailDataFragment = OrderDetailDataFragment.newInstance(
                        extras.getString("PRINT_ORDER_ID_KEY"),
                        extras.getString("PRINT_FROM_WHICH_PAGE_KEY"));
                // Both fragments go in one transaction. The data fragment has no view; the UI
                // fragment fills android.R.id.content.
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(mOrderDetailDataFragment, "Order_Detail_DataFragment");
                ft.add(android.R.id.content, new OrderDetailFragment(), OrderDetailFragment.orderDetailTag);
                ft.commit();
            }
        }
        // Without storage permissions the data fragment loads nothing. Either a rationale dialog
        // is shown first, or read and write are requested together under code 2000.
        if (!PrintUtils.hasStoragePermissions(this)) {
            if (PrintUtils.shouldShowStorageRationale(this)) {
                showStoragePermissionDescriptionDB();
            } else {
                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE} , 2000);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2000:
                // Both results are required; an empty array, as from an interrupted request, is
                // ignored. Index 0 is read and 1 is write, matching the order of the request.
                if (grantResults != null && grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The per-permission results are only logged here; the decision comes
                        // after both are checked.
                        if (AppConfig.debugLog) {
                            Log.d("PrintStudio", "[OrderDetailActivity]read external permission granted");
                        }
                    } else {
                        Log.e("PrintStudio", "[OrderDetailActivity]No read external permission!!");
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        if (AppConfig.debugLog) {
                            Log.d("PrintStudio", "[OrderDetailActivity]write external permission granted");
                        }
                    } else {
                        Log.e("PrintStudio", "[OrderDetailActivity]No write external permission!!");
                    }

                    // Only when both are granted can the cart manager and order load. So the data
                    // fragment refreshes first, then the UI fragment rebinds to it. A denial sends
                    // the user to the permission screen.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        if (mOrderDetailDataFragment != null) {
                            mOrderDetailDataFragment.refreshData();
                        }
                        OrderDetailFragment detailFragment = (OrderDetailFragment) getFragmentManager().findFragmentByTag(OrderDetailFragment.orderDetailTag);
                        if (detailFragment != null) {
                            detailFragment.refreshCart();
                            detailFragment.rebindOrderInfo();
                        }
                    } else {
                        PrintUtils.openPermissionActivity(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getShippingName() {
        return mOrderDetailDataFragment != null ? mOrderDetailDataFragment.getShippingName() : null;
    }

    @Override
    public String getShippingAddress() {
        return mOrderDetailDataFragment != null ? mOrderDetailDataFragment.getShippingAddress() : null;
    }

    @Override
    public PaymentInfo getPaymentInfo() {
        return mOrderDetailDataFragment != null ? mOrderDetailDataFragment.getPaymentInfo() : null;
    }

    @Override
    public Order getOrderInfo() {
        return mOrderDetailDataFragment != null ? mOrderDetailDataFragment.getOrderInfo() : null;
    }

    @Override
    public void addProduct(Product product) {
        if (mOrderDetailDataFragment != null) {
            mOrderDetailDataFragment.addProduct(product);
        }
    }

    @Override
    public int getCount() {
        return mOrderDetailDataFragment != null ? mOrderDetailDataFragment.getCount() : 0;
    }

    @Override
    public void cancelOrder() {
        if (mOrderDetailDataFragment != null) {
            mOrderDetailDataFragment.cancelOrder();
        }
    }

    @Override
    public void uploadImage(String cloudOrderId) {
        if (mOrderDetailDataFragment != null) {
            mOrderDetailDataFragment.uploadImage(cloudOrderId);
        }
    }

    @Override
    public String getFromPage() {
        return mOrderDetailDataFragment != null ? mOrderDetailDataFragment.getFromPage() : null;
    }

    @Override
    public void setDialogId(int dialogId) {
        if (mOrderDetailDataFragment != null) {
            mOrderDetailDataFragment.setDialogId(dialogId);
        }
    }

    @Override
    public int getDialogId() {
        // Falls back to 0 when no data fragment exists, while the data fragment's own default is
        // -1.
        return mOrderDetailDataFragment != null ? mOrderDetailDataFragment.getDialogId() : 0;
    }

    public void setStateDirtyFlag(boolean isChange) {
        if (mOrderDetailDataFragment != null) {
            mOrderDetailDataFragment.setStateDirtyFlag(isChange);
        }
    }

    @Override
    public boolean getStateDirtyFlag() {
        return mOrderDetailDataFragment != null ? mOrderDetailDataFragment.getStateDirtyFlag() : false;
    }

    @Override
    public void setIsNeedDismissProgressingDialog(boolean isNeedDismiss) {
        if (mOrderDetailDataFragment != null) {
            mOrderDetailDataFragment.setIsNeedDismissProgressingDialog(isNeedDismiss);
        }
    }

    @Override
    public boolean isNeedDismissProgressingDialog() {
        return mOrderDetailDataFragment != null ? mOrderDetailDataFragment.isNeedDismissProgressingDialog() : false;
    }

    /**
     * for mOrderDetailDataFragment
     * **/
    @Override
    public void cancelOrderReady() {
        // Called from CancelOrderRefreshTask on a worker thread, so the fragment call is posted to
        // the UI thread.
        OrderDetailFragment detailFragment = (OrderDetailFragment) getFragmentManager().findFragmentByTag(OrderDetailFragment.orderDetailTag);
        if (detailFragment != null) {
            runOnUiThread(new CancelOrderReadyTask(this, detailFragment));
        }
    }

    @Override
    public void dismissCancelOrderProgress() {
        // Reached from FragmentMessageHandler on the main thread, so it calls the UI fragment
        // directly.
        OrderDetailFragment detailFragment = (OrderDetailFragment) getFragmentManager().findFragmentByTag(OrderDetailFragment.orderDetailTag);
        if (detailFragment != null) {
            detailFragment.dismissCancelProgress();
        }
    }

    @Override
    public void updatePrintingcartIconNum() {
        // Reached from UpdateCartIconTask, which already runs on the fragment's main-thread
        // handler.
        OrderDetailFragment detailFragment = (OrderDetailFragment) getFragmentManager().findFragmentByTag(OrderDetailFragment.orderDetailTag);
        if (detailFragment != null) {
            detailFragment.refreshCart();
        }
    }

    @Override
    public void notifyDataReady(Order orderInfo) {
        // Called from OrderRefreshTask and UploadRefreshTask on worker threads. The order object
        // is passed to the UI thread as is.
        OrderDetailFragment detailFragment = (OrderDetailFragment) getFragmentManager().findFragmentByTag(OrderDetailFragment.orderDetailTag);
        if (detailFragment != null){
            runOnUiThread(new NotifyDataReadyTask(this, detailFragment, orderInfo));
        }
    }

    @Override
    public void showCancelOrderNoNetwork() {
        // Both error dialogs come from the cancel failure branch of FragmentMessageHandler. A
        // missing UI fragment drops the message silently.
        OrderDetailFragment fragment = (OrderDetailFragment) getFragmentManager().findFragmentByTag(OrderDetailFragment.orderDetailTag);
        if (fragment != null) {
            fragment.showCancelNoNetworkDialog();
        }
    }

    @Override
    public void showCancelOrderSystemError() {
        OrderDetailFragment fragment = (OrderDetailFragment) getFragmentManager().findFragmentByTag(OrderDetailFragment.orderDetailTag);
        if (fragment != null) {
            fragment.showCancelSystemErrorDialog();
        }
    }
}
