/*
 * Shows one print order's detail page and keeps it in step with the hosting activity, which must
 * implement OrderDetailCallbacks2 and supplies the order, shipping, payment and cart data.
 * onCreateView reads dimensions and then calls bindOrderInfo, which fills every section, builds
 * one tagged row per product and wires the click listeners. Later, refreshViews reruns only the
 * status section and updateActionButtons on the same views. Order status codes 3, 5, 6, 8 and 9
 * decide which buttons, texts and paddings show. Dialog requests and progress dismissals made
 * while the fragment is not resumed are parked in the callbacks and replayed by onResume.
 */
package com.htc.printstudio.mainpage.orderdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItemManager;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;
import com.htc.printstudio.base.PrintingCartFragment;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.mainpage.PrintStudioMainPageActivity;
import com.htc.printstudio.util.PrintUtils;
import com.htc.printstudio.util.UiUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * This class show the order detail page.
 */

public class OrderDetailFragment extends PrintingCartFragment {
    /**
     * Host activity, cast in onAttach and nulled in onDetach; package-private so the click
     * listeners in this package can reach it.
     */
    OrderDetailCallbacks2 callbacks;
    /**
     * Inflated page root; the bind methods look up every child view through it, and
     * UploadImageClickListener takes its context from it.
     */
    View rootView;
    private LayoutInflater layoutInflater;
    /**
     * Scratch buffer shared by the product rows and bindPaymentInfo; each user clears it first, so
     * text from one row never carries into the next.
     */
    private StringBuilder textBuilder = new StringBuilder();
    /**
     * Always two fixed decimals for prices, e.g. 7 formats as "7.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Products from the last bindOrderInfo. Row i in listLayout carries tag i, matching index i
     * here, which AddToCartClickListener and updateAddToCartLayout depend on.
     */
    List<Product> orderItems;
    private TextView orderPlacedText;
    private HtcListItem contactUsLayout;
    private HtcListItem cancelLayout;
    private HtcRimButton cancelButton;
    private LinearLayout orderDetailSection;
    private LinearLayout emptyLayout;
    private HtcListItemManager listItemManager;
    /**
     * Pixel width from UiUtil.getControlWidth, shared by the add-to-cart column and the upload
     * button so they line up.
     */
    private int addToCartWidth = 0;
    /**
     * These pixel sizes stay 0 until onCreateView reads them from dimension resources, so binding
     * must come after that read.
     */
    private int itemSpacing = 0;
    private int smallPadding = 0;
    private int largePadding = 0;
    private LinearLayout listLayout;
    /**
     * Cloud order id from the last bind, used as the format argument of the contact email subject.
     */
    private String orderNumber;
    private HtcImageButton uploadButton;

    private Handler handler = new Handler();

    /**
     * Tag passed with every showDialog and showMessageDialog call from this page and its
     * listeners.
     */
    public static String orderDetailTag = "TAG_ORDER_DETAIL_FRAGMENT";

    /**
     * Fails fast with a ClassCastException naming the activity when it does not implement the
     * callback interface, so later code can treat a non-null callbacks as usable.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callbacks = (OrderDetailCallbacks2)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OrderDetailCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Saved before bindOrderInfo, which does nothing while layoutInflater is null.
        layoutInflater = inflater;
        // Routes the back key to BackPressedListener, which calls onHidden; this is done only when
        // an action bar listener is present.
        if (actionBarListener != null) {
            actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.order_detail));
            actionBarListener.enableBackupKey(new BackPressedListener(this));
            actionBarListener.enableBackPressedHandleByFragment();
        }
        rootView = inflater
                .inflate(R.layout.specific_order_complete, container, false);
        // Dimensions and the control width are read before the bind below, because the row layouts
        // and paddings use them.
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.M4x2);
        smallPadding = getResources().getDimensionPixelSize(R.dimen.M1);
        largePadding = getResources().getDimensionPixelSize(R.dimen.M5x3);
        addToCartWidth = UiUtil.getControlWidth(rootView.getContext());
        // A detached fragment passes null, and bindOrderInfo then leaves the inflated layout as it
        // is.
        bindOrderInfo(callbacks != null ? callbacks.getOrderInfo() : null);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the null checks on callbacks elsewhere turn their work into no-ops.
        callbacks = null;
    }

    /**
     * Leaves the page. When opened from the uploading page or a notification, it starts the main
     * page activity with FLAG_ACTIVITY_CLEAR_TOP and a custom action, then finishes. Otherwise it
     * finishes, first setting RESULT_OK with update_history_ui_result true if the state dirty flag
     * is set. Without callbacks nothing happens.
     */
    @Override
    public void onHidden() {
        super.onHidden();

        if (callbacks != null) {
            if ("PRINT_FROM_UPLOADING_PAGE".equals(callbacks.getFromPage())
                    || "PRINT_FROM_NOTIFICATION".equals(callbacks.getFromPage())) {

                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, PrintStudioMainPageActivity.class);
                    // CLEAR_TOP closes any activities above an existing main page instance in the
                    // task, so back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction("com.htc.intent.action.PRINTSTUDIO_ORDER_DETAIL_TO_MAIN_PAGE");
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    // With no dirty flag no result is set, so the caller gets the default
                    // RESULT_CANCELED.
                    if (callbacks != null && callbacks.getStateDirtyFlag()) {
                        Intent intent = new Intent();
                        intent.putExtra("update_history_ui_result",
                                true);
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                    activity.finish();
                }
            }
        }
    }

    /**
     * Replays work deferred while the fragment was not resumed: a progress dismissal flagged by
     * onCancelOrderReady or dismissCancelProgress, and a dialog id stored by
     * showCancelNoNetworkDialog or showCancelSystemErrorDialog. Each is reset after use so it runs
     * once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (callbacks != null) {
            if (callbacks.isNeedDismissProgressingDialog()) {
                dismissMessageDialog();
                callbacks.setIsNeedDismissProgressingDialog(false);
            }

            int dialogId = callbacks.getDialogId();
            // -1 means no pending dialog; bindOrderInfo checks for it too before showing its own
            // no-network dialog.
            if (dialogId != -1) {
                showDialog(dialogId, orderDetailTag);
                callbacks.setDialogId(-1);
            }
        }
    }

    /**
     * Dismissals need no handling on this page.
     */
    @Override
    public void onDialogDismissWithData(int dialogId ,DialogInterface dialog, int which,
            Bundle bundle) {
        // do nothing
    }

    /**
     * This function is used to init views from callback
     */
    public void rebindOrderInfo() {
        // Uses callbacks without a null check, so call this only while attached.
        bindOrderInfo(callbacks.getOrderInfo());
    }

    /**
     * Fills the whole page from one Order in fixed steps and stores the views that later refreshes
     * reuse: orderPlacedText, listLayout, and the contact, cancel and upload controls. It does
     * nothing unless the order is non-null and onCreateView has set the inflater. The status
     * section and updateActionButtons run last because they dereference views looked up in the
     * earlier steps.
     */
    private void bindOrderInfo(Order info) {
        if (info != null && layoutInflater != null) {
            listItemManager = HtcListItemManager
                    .getInstance(rootView.getContext().getApplicationContext());
            orderDetailSection = (LinearLayout) rootView.findViewById(R.id.order_detail_section);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout1);

            // Step 1: show order id
            TextView orderId = (TextView) rootView.findViewById(R.id.order);
            String orderFormat = getResources().getString(R.string.order_complete_description);

            orderNumber = info.getCloudOrderId();
            // A null or empty id is formatted as an empty string, so the text never shows "null".
            orderId.setText(!TextUtils.isEmpty(orderNumber) ? String.format(orderFormat,
                    orderNumber) : String.format(orderFormat, ""));

            // Step 2: show order total
            TextView total = (TextView) rootView.findViewById(R.id.total);
            String totalFormat = getResources().getString(R.string.total_complete_description);
            float orderTotal = info.getGrandTotal();
            orderItems = info.getProducts();
            // The first product's currency symbol labels the whole total, and "$" is used with no
            // products; e.g. symbol "USD" and total 12.5 format as ("USD", "12.50").
            total.setText(String.format(totalFormat,
                    (orderItems != null && orderItems.size() > 0 ? orderItems.get(0)
                            .getCurrencySymbol() : "$"), priceFormat.format(orderTotal)));

            // Step 3: Order paced
            orderPlacedText = (TextView) rootView.findViewById(R.id.order_placed);
            Date date = info.getOrderDate();
            String orderPlacedFormat = String.format(
                    getResources().getString(R.string.order_history_order_placed_on),
                    UiUtil.formatDate(rootView.getContext(), date));
            orderPlacedText.setText(orderPlacedFormat);

            // Step 4: ETD date
            TextView etdDate = (TextView) rootView.findViewById(R.id.etd_date);

            // Step 5: order list
            listLayout = (LinearLayout) rootView.findViewById(R.id.listview_layout);
            // With no products no rows are built and the list area stays empty.
            if (orderItems != null && orderItems.size() > 0) {
                for (int i = 0; i < orderItems.size(); i++) {
                    // Inflated without a parent; only non-last rows get explicit LinearLayout
                    // params below.
                    RelativeLayout itemView = (RelativeLayout)layoutInflater.inflate(R.layout.specific_order_complete_item, null);
                    TextView proName = (TextView) itemView.findViewById(R.id.name);
                    TextView textqty = (TextView) itemView.findViewById(R.id.color_price_qty);
                    LinearLayout addLayout = (LinearLayout)itemView.findViewById(R.id.add_to_cart_layout);
                    HtcImageButton addButton = (HtcImageButton)itemView.findViewById(R.id.add_to_cart);
                    LinearLayout orderDetailLayout = (LinearLayout)itemView.findViewById(R.id.order_detail_layout);

                    // Tag i lets updateAddToCartLayout find this row again with findViewWithTag
                    // and the same index.
                    itemView.setTag(i);

                    String productName = orderItems.get(i).getProductName();
                    if (!TextUtils.isEmpty(productName)) {
                        proName.setText(productName);
                    }

                    // Setup the other info
                    textBuilder.delete(0, textBuilder.length());
                    // set Paper Size, then append
                    ColorOption paperSize = orderItems.get(i).getSelectedCover();
                    // When present, the cover option's name leads the line as the color text
                    // followed by five spaces, e.g. "<color>     <price>     <qty>"; without it
                    // the line starts at the price.
                    if (paperSize != null) {
                        String paperSizeStr = paperSize.getNameText(rootView.getResources());
                        if (!TextUtils.isEmpty(paperSizeStr)) {
                            paperSizeStr = String.format(
                                    getResources().getString(R.string.printing_cart_color),
                                    paperSizeStr);
                            textBuilder.append(paperSizeStr).append("     ");
                        }
                    }

                    String priceStr = getResources().getString(R.string.printing_cart_price);
                    String product_currency = orderItems.get(i).getCurrencySymbol();
                    float productPrice = orderItems.get(i).getUnitPrice();
                    // Each row shows its own product's currency and unit price; e.g. a unit price
                    // of 0.5 formats as "0.50".
                    priceStr = String.format(priceStr, product_currency,
                            priceFormat.format(productPrice));
                    textBuilder.append(priceStr);
                    textBuilder.append("     ");

                    int proQty = orderItems.get(i).getQuantity();
                    String qtyStr = String.format(
                            getResources().getString(R.string.printing_cart_qty), String.valueOf(proQty));

                    textBuilder.append(qtyStr);
                    textqty.setText(textBuilder.toString());

                    // Pins the add-to-cart column to the right edge at addToCartWidth, vertically
                    // centered.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(addToCartWidth,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    addLayout.setLayoutParams(lp);

                    // show add to cart button when status are ready to print,shipped and canceled
                    if (5 == info.getStatus()
                            || 6 == info.getStatus()
                            || 8 == info.getStatus()) {
                        addLayout.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        // Statuses 5, 6 and 8 show the column. Any other status stretches the
                        // detail text to fill the width left of the column, with smallPadding at
                        // its right, and removes the column from layout.
                        RelativeLayout.LayoutParams detailLp = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                        detailLp.addRule(RelativeLayout.LEFT_OF, R.id.add_to_cart_layout);
                        detailLp.rightMargin = smallPadding;
                        orderDetailLayout.setLayoutParams(detailLp);
                        addLayout.setVisibility(LinearLayout.GONE);
                    }
                    // The listener is attached even when the column is hidden, so a later refresh
                    // to status 5, 6 or 8 makes it usable.
                    addButton.setOnClickListener(new AddToCartClickListener(this, i));
                    // Only non-last rows get a bottom margin: with three products, rows 0 and 1
                    // get itemSpacing below them and row 2 gets none.
                    if (i != orderItems.size() - 1) {
                        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        layout.bottomMargin = itemSpacing;
                        itemView.setLayoutParams(layout);
                    }
                    listLayout.addView(itemView);
                }
            }

            // contact us layout
            contactUsLayout = (HtcListItem) rootView.findViewById(R.id.contactus_layout);
            HtcRimButton contactUsBtn = (HtcRimButton) rootView.findViewById(R.id.contactus_btn);
            // The contact and cancel buttons are wired only when found in the layout.
            if (null != contactUsBtn) {
                contactUsBtn.setOnClickListener(new ContactUsClickListener(this));
            }

            // cancel Layout layout
            cancelLayout = (HtcListItem) rootView.findViewById(R.id.cancel_layout);
            cancelButton = (HtcRimButton) rootView.findViewById(R.id.cancel_btn);
            if (cancelButton != null) {
                // updateActionButtons replaces the listener with each refreshed Order.
                cancelButton.setOnClickListener(new CancelOrderClickListener(this, info));
            }

            // Upload image button
            uploadButton = (HtcImageButton)rootView.findViewById(R.id.upload_img);
            // Captures the order passed to this bind; later refreshes do not replace this
            // listener, unlike the cancel one.
            uploadButton.setOnClickListener(new UploadImageClickListener(this, info));

            // Step: shipping info section
            bindShippingInfo(rootView);
            // Step: payment section
            bindPaymentInfo(rootView);
            // Step: order status section
            bindOrderStatus(rootView, info);
            // Step: trademark layout
            bindTrademark(rootView);
            // Step: Configure the contactUsLayout/cancelLayout HtcListItem
            updateActionButtons(rootView, info);
            // Update etaDate
            if (3 == info.getStatus()
                    || 5 == info.getStatus()
                    || 6 == info.getStatus()) {
                // Within statuses 3, 5 and 6 only 5 shows the ETD line; all other statuses,
                // including 8 and 9, hide it.
                if (5 == info.getStatus()) {
                    etdDate.setVisibility(LinearLayout.VISIBLE);
                } else {
                    etdDate.setVisibility(LinearLayout.GONE);
                }
                // notify system
                if (callbacks != null) {
                    // The no-network alert shows only when no deferred dialog is pending and the
                    // device is offline, so a pending dialog takes precedence.
                    if (callbacks.getDialogId() == -1 && !PrintUtils.isNetworkConnected(rootView.getContext())) {
                        showDialog(R.id.alertdialog_id_order_detail_no_network, orderDetailTag);
                    }
                }
            } else {
                etdDate.setVisibility(LinearLayout.GONE);
            }
        }
    }

    /**
     * Fills the name and address from the callbacks, keeping the layout's text when a value is
     * empty, then writes the ETD range from the first product's order and delivery dates. It
     * returns early with no callbacks, no products or a null first product, leaving the ETD text
     * as inflated; bindOrderInfo sets its visibility afterwards.
     */
    protected void bindShippingInfo(View view) {
        // check input parameter
        if (view == null || callbacks == null) {
            return;
        }

        // Step : show shipping name
        TextView shipName = (TextView) view.findViewById(R.id.ship_name);
        String shipNameStr = callbacks.getShippingName();
        if (!TextUtils.isEmpty(shipNameStr)) {
            shipName.setText(shipNameStr);
        }

        // Step : show shipping address
        TextView shipAddr = (TextView) view.findViewById(R.id.ship_address);
        String addrStr = callbacks.getShippingAddress();
        if (!TextUtils.isEmpty(addrStr)) {
            shipAddr.setText(addrStr);
        }

        // step: show ETD date
        if (orderItems == null || orderItems.size() <= 0) {
            return;
        }

        // Only the first product's dates are used, as one range for the whole order.
        Product item = orderItems.get(0);
        if (item == null) {
            return;
        }

        TextView etdDate = (TextView) view.findViewById(R.id.etd_date);

        Date orderDate = item.getOrderDate();
        Date deliveryDate = item.getDeliveryDate();
        // Both dates must be present; if either is missing the ETD text is left unchanged.
        if (orderDate != null && deliveryDate != null) {
            etdDate.setText(String.format(getResources().getString(R.string.review_order_etd_date),
                    UiUtil.formatDate(view.getContext(), orderDate),
                    UiUtil.formatDate(view.getContext(), deliveryDate)));
        }
    }

    /**
     * Shows the payer name and a card line made of the display card type, three spaces, then the
     * masked number. The card line is written only when the masked number is non-empty. The shared
     * textBuilder is cleared first because the product rows used it.
     */
    protected void bindPaymentInfo(View view) {
        // check input parameter
        if (view == null || callbacks == null) {
            return;
        }

        PaymentInfo paymentInfo = callbacks.getPaymentInfo();
        if (paymentInfo != null) {
            // Step : show payment name
            TextView payName = (TextView) view.findViewById(R.id.payment_name);
            String nameStr = paymentInfo.getName();
            if (!TextUtils.isEmpty(nameStr)) {
                payName.setText(nameStr);
            }

            // Step : show payment card
            textBuilder.delete(0, textBuilder.length());
            TextView payCard = (TextView) view.findViewById(R.id.payment_card);
            String cardTypeStr = paymentInfo.getDisplayCardType();

            textBuilder.append(cardTypeStr).append("   ");

            String cardNumberStr = paymentInfo.getMaskedCardNumber();
            if (!TextUtils.isEmpty(cardNumberStr)) {
                textBuilder.append(cardNumberStr);

                payCard.setText(textBuilder.toString());
            }
        }
    }

    /**
     * Tints the status icon, title and message with the theme color, then sets the icon and texts
     * per status: 3 and 9 show a title plus a message, while 5, 6 and 8 show only a title and hide
     * the message. Any other status leaves the views as they were, including values from an
     * earlier bind, since refreshViews calls this again on the same views.
     */
    protected void bindOrderStatus(View view, Order orderInfo) {
        // check input parameter
        if (view == null || orderInfo == null) {
            return;
        }

        ImageView orderStatusImg = (ImageView) view.findViewById(R.id.order_status_img);
        TextView orderStatusTitle = (TextView) view.findViewById(R.id.order_status_title);
        TextView orderStatusMsg = (TextView) view.findViewById(R.id.order_status_msg);

        orderStatusImg.setColorFilter(UiUtil.getThemeColor(view.getContext()));
        orderStatusTitle.setTextColor(UiUtil.getThemeColor(view.getContext()));
        orderStatusMsg.setTextColor(UiUtil.getThemeColor(view.getContext()));

        // status
        int status = orderInfo.getStatus();
        switch (status) {
            // uploading image
            case 3:
                orderStatusImg.setImageResource(R.drawable.icon_default_upload_light);
                orderStatusTitle.setText(getResources().getString(
                        R.string.order_detail_uploading_image_1));
                orderStatusMsg.setText(getResources().getString(
                        R.string.order_detail_uploading_image_2));
                orderStatusMsg.setVisibility(LinearLayout.VISIBLE);
                break;
            // uploading failed
            case 9:
                orderStatusImg.setImageResource(R.drawable.icon_default_cancel_light);
                orderStatusTitle.setText(getResources().getString(
                        R.string.order_detail_upload_image_fail_1));
                orderStatusMsg.setText(getResources().getString(
                        R.string.order_detail_upload_image_fail_2));
                orderStatusMsg.setVisibility(LinearLayout.VISIBLE);
                break;
            // in production
            case 5:
                orderStatusImg.setImageResource(R.drawable.icon_default_imaging_light);
                orderStatusTitle.setText(getResources().getString(
                        R.string.order_detail_in_production));
                orderStatusMsg.setVisibility(LinearLayout.GONE);
                break;
            // shipped
            case 6: {
                orderStatusImg.setImageResource(R.drawable.icon_default_shipping_light);
                // first shipped date
                Date shippedDate = orderInfo.getFirstShippedDate();
                // The shipped title needs the first shipped date; without it the title keeps its
                // previous text.
                if (shippedDate != null) {
                    orderStatusTitle.setText(String.format(
                            getResources().getString(R.string.order_detail_shipped),
                            UiUtil.formatDate(view.getContext(), shippedDate)));
                }
                orderStatusMsg.setVisibility(LinearLayout.GONE);
                break;
            }
            // canceled
            case 8: {
                orderStatusImg.setImageResource(R.drawable.icon_default_cancel_light);
                orderStatusTitle.setText(getResources().getString(R.string.order_detail_canceled));
                orderStatusMsg.setVisibility(LinearLayout.GONE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Applies a status to the page's action area: the add-to-cart columns, a fresh cancel
     * listener, which of contact-us, cancel and upload show, and the detail section's padding and
     * size. It relies on fields that bindOrderInfo assigns, so it must follow a bind with a
     * non-null order. It logs and returns when either argument is null.
     */
    protected void updateActionButtons(View view, Order orderInfo) {
        if (view == null || orderInfo == null) {
            Log.e("PrintStudio", "view is null or orderInfo is null");
            return;
        }
        // status 3: uploading image, 5: in production, 6: shipped, 8: canceled, 9: upload failed
        int status = orderInfo.getStatus();
        // Update Add to Cart button
        updateAddToCartLayout(orderInfo);
        // The cancel checks use the refreshed status and date.
        cancelButton.setOnClickListener(new CancelOrderClickListener(this, orderInfo));
        // Update UI
        switch (status) {
            // Upload statuses keep cancel available and hide the placed-on date; only failure (9)
            // offers the re-upload button.
            case 3:
            case 9:
                contactUsLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.VISIBLE);
                cancelButton.setEnabled(true);
                orderPlacedText.setVisibility(View.GONE);
                if (9 == status) {
                    uploadButton.setVisibility(View.VISIBLE);
                } else if (3 == status) {
                    uploadButton.setVisibility(View.GONE);
                }
                break;
            // Status 5 can still be canceled; status 8 shows the cancel row with the button
            // disabled.
            case 5:
            case 8:
                contactUsLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.VISIBLE);
                if (status == 5) {
                    cancelButton.setEnabled(true);
                } else if (status == 8) {
                    cancelButton.setEnabled(false);
                }
                orderPlacedText.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.GONE);
                break;
            // Shipped orders swap cancel for contact-us; cancelButton's enabled state is left as
            // it was.
            case 6:
                contactUsLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                orderPlacedText.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.GONE);
                break;
            // Unknown statuses keep their visibility but still get the non-upload padding below.
            default:
                break;
        }
        // Update Layout Height
        if (3 != status
                && 9 != status) {
            // Outside the upload statuses the filler layout hides and the section wraps its
            // content with smallPadding on both sides.
            emptyLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams detailLP = (LinearLayout.LayoutParams) orderDetailSection.getLayoutParams();
            detailLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            detailLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            orderDetailSection.setLayoutParams(detailLP);
            orderDetailSection.setPadding(smallPadding, itemSpacing, smallPadding, largePadding);
            orderDetailSection.setMinimumHeight(listItemManager
                    .getDesiredListItemHeight(0));
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams detailLP = (LinearLayout.LayoutParams) orderDetailSection.getLayoutParams();
            detailLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            detailLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Status 9 gets no right padding; status 3 is reset to smallPadding on the right just
            // after.
            orderDetailSection.setPadding(smallPadding, itemSpacing, 0, largePadding);
            if (3 == status) {
                orderDetailSection.setPadding(smallPadding, itemSpacing, smallPadding,
                        largePadding);
            }
            orderDetailSection.setLayoutParams(detailLP);
            orderDetailSection.setMinimumHeight(listItemManager
                    .getDesiredListItemHeight(0));

            // The upload button takes the add-to-cart column's width and is centered.
            LinearLayout.LayoutParams uploadRLayout = (LinearLayout.LayoutParams) uploadButton.getLayoutParams();
            uploadRLayout.width = addToCartWidth;
            uploadRLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            uploadRLayout.gravity = Gravity.CENTER;
            uploadButton.setLayoutParams(uploadRLayout);
        }
    }

    /**
     * Turns the separator into a powered-by line with its indicator icon and makes it visible.
     */
    private void bindTrademark(View view) {
        // check input parameter
        if (view == null) {
            return;
        }
        // Initialize trademark view
        HtcListItemSeparator trademark = (HtcListItemSeparator) view.findViewById(R.id.print_pinhole_trademark);

        trademark.setSeparatorWithPowerBy();
        trademark.setIcon(0, R.drawable.icon_indicator_pinhole);
        trademark.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the current order from the callbacks, dismisses the cancel progress dialog now if
     * resumed or flags the dismissal for onResume, then refreshes the status and buttons. It skips
     * everything when no order is available or the activity is gone or finishing.
     */
    public void onCancelOrderReady() {

        Order orderInfo = null;
        if (callbacks != null) {
            orderInfo = callbacks.getOrderInfo();
        }
        if (orderInfo != null) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (isResumed()) {
                    dismissMessageDialog();
                } else {
                    if (callbacks != null) {
                        callbacks.setIsNeedDismissProgressingDialog(true);
                    }
                }
                // update views
                refreshViews(orderInfo);
            }
        }
    }

    /**
     * Same dismiss-or-defer rule as onCancelOrderReady, without a rebind.
     */
    public void dismissCancelProgress() {
        // The dialog is touched only while resumed; otherwise the flag makes onResume do it.
        if (isResumed()) {
            dismissMessageDialog();
        } else {
            if (callbacks != null) {
                callbacks.setIsNeedDismissProgressingDialog(true);
            }
        }
    }

    /**
     * Pulls the cart count from the callbacks for the badge; without callbacks the badge keeps its
     * value.
     */
    @Override
    public void refreshCart() {
        // refresh badge
        if (callbacks != null) {
            int count = callbacks.getCount();
            updateCartBadge(count);
        }
    }

    @Override
    public void onDialogButtonClickWithData(int dialogId, DialogInterface dialog, int which,
            Bundle data) {
        // The in-time confirmation opens the progress dialog before the cancel request, so
        // onCancelOrderReady or dismissCancelProgress has a dialog to close. The over-time dialog
        // leads to a contact email instead.
        switch (dialogId) {
            case R.id.alertdialog_id_cancel_order_in_time:
                if (callbacks != null) {
                    showMessageDialog(R.id.progressdialog_id_cancel_order, orderDetailTag);
                    callbacks.cancelOrder();
                }
                break;
            case R.id.alertdialog_id_cancel_order_over_time:
                sendContactEmail(R.string.cancel_over_time_msg_subject);
                break;
            default:
                break;
        }
        // The base class receives every button click, whether or not it was handled here.
        super.onDialogButtonClickWithData(dialogId, dialog, which, data);
    }

    /**
     * Function is used to update order information
     */
    public void updateOrderInfo(final Order orderInfo) {
        // Only the status section and action buttons refresh; the shipping, payment and product
        // rows keep their first bind.
        refreshViews(orderInfo);
    }

    /**
     * Skipped until onCreateView has inflated the page.
     */
    public void refreshViews(Order orderInfo) {
        if (rootView != null) {
            bindOrderStatus(rootView, orderInfo);
            updateActionButtons(rootView, orderInfo);
        }
    }

    /**
     * Re-applies bindOrderInfo's add-to-cart column rules to every existing row for a new status,
     * finding row j by tag j. It walks orderItems from the last bind, not the products of the
     * given order.
     */
    private void updateAddToCartLayout(Order orderInfo) {
        if (orderInfo == null) {
            Log.e("PrintStudio", "[updateAddToCartLayout]orderInfo is null");
            return;
        }
        if (orderItems != null && orderItems.size() > 0 && listLayout != null) {
            for (int j = 0; j < orderItems.size(); j++) {
                // get Relative layout
                RelativeLayout itemView = (RelativeLayout)listLayout.findViewWithTag(j);
                // get child view
                LinearLayout addLayout = (LinearLayout)itemView.findViewById(R.id.add_to_cart_layout);
                LinearLayout orderDetailLayout = (LinearLayout)itemView.findViewById(R.id.order_detail_layout);
                // Setup the add to cart layout
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(addToCartWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                addLayout.setLayoutParams(lp);
                // show add to cart button when status are ready to print,shipped and canceled
                if (5 == orderInfo.getStatus()
                        || 6 == orderInfo.getStatus()
                        || 8 == orderInfo.getStatus()) {
                    addLayout.setVisibility(LinearLayout.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams detailLp = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
                    detailLp.addRule(RelativeLayout.LEFT_OF, R.id.add_to_cart_layout);
                    detailLp.rightMargin = smallPadding;
                    orderDetailLayout.setLayoutParams(detailLp);
                    addLayout.setVisibility(LinearLayout.GONE);
                }
            }
        }
    }

    /**
     * Shows the no-network cancel alert now if resumed; otherwise it stores the alert's id, so
     * onResume shows it and resets the id to -1.
     */
    public void showCancelNoNetworkDialog() {
        if (isResumed()) {
            showDialog(R.id.alertdialog_id_cancel_order_no_network, orderDetailTag);
        } else {
            if (callbacks != null) {
                callbacks.setDialogId(R.id.alertdialog_id_cancel_order_no_network);
            }
        }
    }

    /**
     * Same show-or-defer rule as showCancelNoNetworkDialog, for the system error alert.
     */
    public void showCancelSystemErrorDialog() {
        if (isResumed()) {
            showDialog(R.id.alertdialog_id_cancel_order_system_error, orderDetailTag);
        } else {
            if (callbacks != null) {
                callbacks.setDialogId(R.id.alertdialog_id_cancel_order_system_error);
            }
        }
    }

    /**
     * An offline device gets the no-network alert. Otherwise, and also when there is no activity,
     * the in-time confirmation opens, and its button starts the cancel in
     * onDialogButtonClickWithData.
     */
    final void confirmCancelOrder() {
        // check network first
        Activity activity = getActivity();
        if (activity != null && !PrintUtils.isNetworkConnected(activity)) {
            showDialog(R.id.alertdialog_id_cancel_order_no_network, OrderDetailFragment.orderDetailTag);
        } else {
            showDialog(R.id.alertdialog_id_cancel_order_in_time, OrderDetailFragment.orderDetailTag);
        }
    }

    /**
     * Opens a mail app through an ACTION_SENDTO mailto intent whose subject is the given string
     * resource formatted with orderNumber, e.g. a template with one %s gets the order number in
     * its place. It does nothing when detached.
     */
    void sendContactEmail(int stringResourceId) {
        if (getActivity() != null) {
            // send email
            Intent email = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "contact@printorders.example", null));
            String subject = String.format(getResources().getString(
                    stringResourceId), orderNumber);
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
            startActivity(email);
        }
    }
}
