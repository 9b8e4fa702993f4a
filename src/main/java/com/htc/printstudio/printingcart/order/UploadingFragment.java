/*
 * Uploading status page shown after an order is placed; it turns upload results into dialogs. The
 * host activity supplies order, shipping and uploading callbacks in onAttach. Results arrive
 * either directly through showUploadSuccess and onUploadFailed, which show a dialog only while
 * resumed, or as a dialog id queued on the order callbacks, which onResume shows once and then
 * clears. No-network failures also register a connectivity receiver, which onDetach unregisters.
 * Confirming the success dialog opens order detail and finishes the activity, and hiding the page
 * launches the main page.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.printstudio.R;
import com.htc.printstudio.base.ActionBarDialogFragment;
import com.htc.printstudio.cloud.NetworkChangeReceiver;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;
import com.htc.printstudio.mainpage.orderdetail.OrderDetailActivity;
import com.htc.printstudio.util.UiUtil;

public class UploadingFragment extends ActionBarDialogFragment {
    /**
     * Tag passed to showDialog for every dialog raised on this page.
     */
    public static String uploadingTag = "TAG_UPLOADING_FRAGMENT";
    private OrderCallbacks orderCallbacks;
    private UploadingCallbacks uploadingCallbacks;
    private ShippingCallbacks shippingCallbacks;
    /**
     * Content margins in pixels, set in onCreateView.
     */
    private int sideMargin = 0, verticalMargin = 0;
    /**
     * A non-null filter marks the connectivity receiver as registered;
     * registerConnectivityReceiver and unregisterConnectivityReceiver both test it.
     */
    private IntentFilter connectivityFilter = null;
    private BroadcastReceiver connectivityReceiver = null;

    public UploadingFragment() {
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // With a null activity the callbacks stay null. Later null checks on orderCallbacks
            // then skip their work.
            if (activity != null) {
                // Each cast throws if the activity lacks that interface. All three failures are
                // rethrown with the same message.
                this.shippingCallbacks = (ShippingCallbacks) activity;
                this.orderCallbacks = (OrderCallbacks) activity;
                this.uploadingCallbacks = (UploadingCallbacks) activity;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UploadingCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment takes over back handling, sets the uploading title with an empty subtitle
        // and calls disableBackupKey.
        if (this.actionBarListener != null) {
            this.actionBarListener.enableBackPressedHandleByFragment();
            this.actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.uploading_title));
            this.actionBarListener.setActionBarSecondaryText("");
            this.actionBarListener.disableBackupKey();
        }
        this.verticalMargin = getResources().getDimensionPixelSize(R.dimen.M2);
        View createdView = inflater.inflate(R.layout.specific_uploading, container, false);
        LinearLayout emptyContent = (LinearLayout) createdView.findViewById(R.id.emptycontent);
        this.sideMargin = UiUtil.getHorizontalPadding(createdView.getContext());
        // The content fills its parent, with M2 top and bottom margins and the UiUtil horizontal
        // padding on both sides, and is centered vertically.
        LayoutParams layout = new LayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.topMargin = this.verticalMargin;
        layout.bottomMargin = this.verticalMargin;
        layout.leftMargin = this.sideMargin;
        layout.rightMargin = this.sideMargin;
        layout.gravity = Gravity.CENTER_VERTICAL;
        emptyContent.setLayoutParams(layout);
        ((TextView) createdView.findViewById(R.id.firstline_firsthalf)).setText(
                com.htc.lib1.cc.d.a.a.a(createdView.getContext(), getResources().getString(R.string.order_detail_uploading_image_1)));
        ((TextView) createdView.findViewById(R.id.firstline_lasthalf)).setText(
                com.htc.lib1.cc.d.a.a.a(createdView.getContext(), getResources().getString(R.string.uploading_firstline_lasthalf)));
        ((TextView) createdView.findViewById(R.id.secondline)).setText(
                com.htc.lib1.cc.d.a.a.a(createdView.getContext(), getResources().getString(R.string.uploading_secondline)));
        // The separator gets the powered-by line, with the pinhole indicator icon at position 0.
        HtcListItemSeparator htcListItemSeparator = (HtcListItemSeparator) createdView.findViewById(R.id.print_pinhole_trademark);
        htcListItemSeparator.setSeparatorWithPowerBy();
        htcListItemSeparator.setIcon(0, R.drawable.icon_indicator_pinhole);
        return createdView;
    }

    public void onResume() {
        super.onResume();
        if (this.orderCallbacks != null) {
            // Show a dialog that was queued while this page was not in front
            int uploadFailStatus = this.orderCallbacks.getUploadDialogId();
            // -1 means no dialog is queued.
            if (uploadFailStatus != -1) {
                // The two no-network failures also start listening for connectivity changes, just
                // as onUploadFailed does when it shows them directly.
                if (uploadFailStatus == R.id.alertdialog_id_uploading_fail_no_network || uploadFailStatus == R.id.alertdialog_id_uploading_fail_last_time_no_network) {
                    registerConnectivityReceiver();
                }
                showDialog(uploadFailStatus, uploadingTag);
                // Resetting to -1 makes a queued dialog appear once, not on every resume.
                this.orderCallbacks.setUploadDialogId(-1);
            }
        }
    }

    public void onDetach() {
        super.onDetach();
        // The callbacks are set to null so no later call reaches the detached activity.
        unregisterConnectivityReceiver();
        this.orderCallbacks = null;
        this.uploadingCallbacks = null;
        this.shippingCallbacks = null;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Any items already in the menu are removed, so only the done button is shown.
        menu.clear();
        inflater.inflate(R.menu.done_btn, menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Done is handed to the activity as a back press. The event is consumed even when
            // there is no activity.
            case R.id.done_btn:
                Activity activity = getActivity();
                if (activity == null) {
                    return true;
                }
                activity.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onDialogDismissWithData(int which, DialogInterface dialog, int whichButton, Bundle data) {
    }

    @Override
    public void onDialogButtonClickWithData(int which, DialogInterface dialog, int whichButton, Bundle data) {
        switch (which) {
            // Only the success dialog has a button action here. Every dialog still reaches the
            // superclass handler afterwards.
            case R.id.alertdialog_id_uploading_success:
                Activity activity = getActivity();
                // Opens the order detail page for the cloud order id, marked as coming from the
                // uploading page, then finishes this activity so back does not return to it.
                if (isResumed() && activity != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, OrderDetailActivity.class);
                    String orderId = this.orderCallbacks.getCloudOrderId();
                    Bundle bundle = new Bundle();
                    bundle.putString("PRINT_ORDER_ID_KEY", orderId);
                    bundle.putString("PRINT_FROM_WHICH_PAGE_KEY", "PRINT_FROM_UPLOADING_PAGE");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    activity.finish();
                    break;
                }
                break;
        }
        super.onDialogButtonClickWithData(which, dialog, whichButton, data);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Hiding this page sends the user to the main page through launchTopLevel.
        Activity activity = getActivity();
        if (activity != null) {
            PrintStudioMainPageActivity.launchTopLevel(activity);
        }
    }

    private void registerConnectivityReceiver() {
        // The null-filter guard prevents a second registration when both onResume and
        // onUploadFailed handle a no-network dialog.
        if (this.connectivityFilter == null && getActivity() != null) {
            this.connectivityFilter = new IntentFilter();
            this.connectivityReceiver = new NetworkChangeReceiver();
            this.connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Only broadcasters holding the ACCESS_PRINT_STUDIO permission reach this receiver.
            // The null scheduler means onReceive runs on the main thread.
            getActivity().registerReceiver(this.connectivityReceiver, this.connectivityFilter, "com.htc.permission.ACCESS_PRINT_STUDIO", null);
        }
    }

    private void unregisterConnectivityReceiver() {
        if (this.connectivityFilter != null && getActivity() != null && this.connectivityReceiver != null) {
            // Clearing the filter lets a later registerConnectivityReceiver create and register a
            // new receiver.
            this.connectivityFilter = null;
            getActivity().unregisterReceiver(this.connectivityReceiver);
        }
    }

    public void showUploadSuccess() {
        // When the page is not resumed, nothing is shown here. onResume shows dialogs queued
        // through setUploadDialogId instead.
        if (isResumed()) {
            showDialog(R.id.alertdialog_id_uploading_success, uploadingTag);
        }
    }

    public void onUploadFailed(int errorCode, int retryRemainTimes) {
        // Without callbacks, that is before attach or after detach, nothing is shown.
        if (this.orderCallbacks != null) {
            // Error code 8 means the upload failed for lack of network
            if (errorCode == 8) {
                // With code 8 and 2 retries left, the no-network dialog is shown and connectivity
                // listening starts. With 0 left, the last-time variant is shown.
                if (retryRemainTimes > 0) {
                    if (isResumed()) {
                        showDialog(R.id.alertdialog_id_uploading_fail_no_network, uploadingTag);
                        registerConnectivityReceiver();
                        return;
                    }
                    return;
                } else if (retryRemainTimes == 0 && isResumed()) {
                    showDialog(R.id.alertdialog_id_uploading_fail_last_time_no_network, uploadingTag);
                    registerConnectivityReceiver();
                    return;
                } else {
                    return;
                }
            } else if (retryRemainTimes > 0) {
                // For other codes, retries left show the system-error dialog and 0 left shows its
                // last-time variant. A negative count, or a page that is not resumed, shows
                // nothing.
                if (isResumed()) {
                    showDialog(R.id.alertdialog_id_uploading_system_error, uploadingTag);
                    return;
                }
                return;
            } else if (retryRemainTimes == 0 && isResumed()) {
                showDialog(R.id.alertdialog_id_uploading_last_time_system_error, uploadingTag);
                return;
            } else {
                return;
            }
        }
    }
}
