/*
 * Builds the app's alert dialogs from one fragment. newInstance stores an integer dialog type (an
 * R.id value), the caller fragment's tag and an optional extras Bundle as arguments, and
 * onCreateDialog switches on that type to build an HtcAlertDialog with its title, message or
 * custom view and buttons. Button presses go to listener objects built around this fragment, most
 * through the shared mButtonListener. Cancellation is forwarded by onCancel to the caller fragment
 * found by its tag. The quantity editor also depends on onStart, which replaces the positive
 * button's click handling after the dialog is shown.
 */
package com.htc.printstudio.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.printstudio.R;
import com.htc.printstudio.util.PrintUtils;
import com.htc.printstudio.util.UiUtil;

public class HtcAlertDialogFragment extends DialogFragment {

    static public String TAG_DISCONTINUED = "TAG_HTC_ALERT_DIALOG_FRAGMENT_FOR_DISCONTINUED_SUPPORT";
    /**
     * TAG is also the log tag used when the discontinued layout fails to inflate in
     * createDiscontinuedView.
     */
    static public String TAG = "TAG_HTC_ALERT_DIALOG_FRAGMENT";

    /**
     * Optional extras taken from the arguments. They are set in onCreateDialog and again in
     * onStart, may be null, and only the cancel-editing and edit-quantity cases read keys from
     * them.
     */
    Bundle mExtras = null;
    /**
     * One listener instance per fragment is shared by every case that passes mButtonListener, so
     * it receives clicks from all of those dialog types.
     */
    private DialogInterface.OnClickListener mButtonListener = new AlertButtonClickListener(this);
    private DialogInterface.OnKeyListener mKeyListener = new AlertKeyListener(this);

    /**
     * Inflated only in the edit-quantity case. showEditQtyWarning looks up its warning text inside
     * this view and returns early when it is still null, so it must be inflated before that method
     * is called.
     */
    View mEditQtyView = null;

    /**
     * Convenience overload that stores a null extras Bundle. Any dialog type that reads extras
     * then takes its no-extras path.
     */
    public static HtcAlertDialogFragment newInstance(int dialogType, String caller_fragment_tag) {
        return newInstance(dialogType, caller_fragment_tag, null);
    }

    /**
     * The values go into the fragment arguments rather than fields because arguments are kept when
     * the framework recreates the fragment. The dialog therefore rebuilds with the same type,
     * caller tag and extras after a configuration change.
     */
    public static HtcAlertDialogFragment newInstance(int dialogType, String caller_fragment_tag, Bundle extras) {
        HtcAlertDialogFragment frag = new HtcAlertDialogFragment();
        Bundle args = new Bundle();

        args.putInt("ALERT_DIALOG_TYPE_KEY", dialogType);
        args.putString("CALLER_FRAGMENT_TAG", caller_fragment_tag);
        args.putBundle("ALERT_DIALOG_BUNDLE_KEY", extras);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() is assumed to be non-null here, because the inflater and every builder
        // below are created from it.
        final Context context = getActivity();
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Bundle args = this.getArguments();
        // -1 is the fallback when there are no arguments. No case matches it, so the switch falls
        // to default and the superclass dialog is returned.
        int dialog_type = -1;
        HtcAlertDialog dialog = null;

        if (args != null) {
            dialog_type = args.getInt("ALERT_DIALOG_TYPE_KEY", -1);
            mExtras = args.getBundle("ALERT_DIALOG_BUNDLE_KEY");
        }

        switch (dialog_type) {
        case R.id.alertdialog_id_cancel_editing:
        case R.id.alertdialog_id_cancel_editing_goto_template:
            // Without extras or TEMPLATE_NAME, source_name is null and String.format renders it as
            // the text null in the title.
            String source_name = (null != mExtras) ? mExtras.getString("TEMPLATE_NAME") : null;
            String title = String.format(getString(R.string.dialog_title_exit_edit_page), source_name);

            // Only the discard button gets a callback. The edit button has a null listener, so
            // pressing it just closes the dialog without notifying anyone.
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(getString(R.string.dialog_msg_exit_edit_page))
                        .setPositiveButton(getResources().getString(R.string.va_discard), mButtonListener)
                        .setNegativeButton(getResources().getString(R.string.va_edit), null)
                        .create();
            break;

        case R.id.alertdialog_id_photo_deleted:
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.dialog_title_photo_deleted))
                        .setMessage(getResources().getString(R.string.dialog_msg_photo_deleted))
                        .setPositiveButton(getResources().getString(R.string.va_ok), null)
                        .create();
            break;
        case R.id.alertdialog_id_emojis_not_printable:
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.dialog_title_emojis_not_printable))
                        .setMessage(getResources().getString(R.string.dialog_msg_emojis_not_printable))
                        .setPositiveButton(getResources().getString(R.string.va_ok), null)
                        .create();
            break;

        //update photo editor
        case R.id.alertdialog_id_update_photo_editor_version:
            // This is one of the few cases that adds a checkbox. Its state goes to
            // UpdateGalleryCheckListener, while both buttons report through the shared
            // mButtonListener.
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_title_update_photo_editor_version)
                        .setMessage(R.string.dialog_msg_update_photo_editor_version)
                        .setCheckBox(getResources().getString(R.string.dialog_check_box_msg_update_photo_editor_version),
                                                false, new UpdateGalleryCheckListener(this), true)
                        .setPositiveButton(getResources().getString(R.string.va_update), mButtonListener)
                        .setNegativeButton(getResources().getString(R.string.not_update_photo_editor_version), mButtonListener)
                        .create();
            // setCancelable(false) stops the back key and outside touches from dismissing the
            // dialog, so the user has to choose a button, and onCancel is not reached through
            // those actions.
            setCancelable(false);
            break;

        case R.id.alertdialog_id_another_product_is_editng:
            // Unlike the other cases, this one and the ordering case below also install
            // mKeyListener, which receives key events while the dialog cannot be cancelled.
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_new_project))
                        .setMessage(getString(R.string.dialog_msg_another_product_is_editing))
                        .setPositiveButton(getResources().getString(R.string.va_yes), mButtonListener)
                        .setNegativeButton(getResources().getString(R.string.va_no), mButtonListener)
                        .setOnKeyListener(mKeyListener)
                        .create();
            setCancelable(false);
            break;

        case R.id.alertdialog_id_another_product_is_ordering:
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_new_project))
                        .setMessage(getString(R.string.dialog_msg_another_product_is_ordering))
                        .setPositiveButton(getResources().getString(R.string.va_yes), mButtonListener)
                        .setNegativeButton(getResources().getString(R.string.va_no), mButtonListener)
                        .setOnKeyListener(mKeyListener)
                        .create();
            setCancelable(false);
            break;

        case R.id.alertdialog_id_empty_photo_box:
            // This case and the two that follow differ only in their text. The confirm button
            // reports through mButtonListener, while the edit button closes the dialog with no
            // callback.
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_empty_photo_box))
                        .setMessage(getString(R.string.dialog_msg_empty_photo_box))
                        .setPositiveButton(getResources().getString(R.string.dialog_button_yes_im_sure), mButtonListener)
                        .setNegativeButton(getResources().getString(R.string.dialog_button_no_edit), null)
                        .create();
            break;
        case R.id.alertdialog_id_empty_text_not_changed:
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_empty_text_not_changed))
                        .setMessage(getString(R.string.dialog_msg_empty_text_not_changed))
                        .setPositiveButton(getResources().getString(R.string.dialog_button_yes_im_sure), mButtonListener)
                        .setNegativeButton(getResources().getString(R.string.dialog_button_no_edit), null)
                        .create();
            break;
        case R.id.alertdialog_id_empty_text_not_changed_and_empty_photo_box:
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_empty_text_not_changed_and_empty_photo_box))
                        .setMessage(getString(R.string.dialog_msg_empty_text_not_changed_and_empty_photo_box))
                        .setPositiveButton(getResources().getString(R.string.dialog_button_yes_im_sure), mButtonListener)
                        .setNegativeButton(getResources().getString(R.string.dialog_button_no_edit), null)
                        .create();
            break;

        case R.id.alertdialog_id_edit_qty:
            // The view is inflated with no parent and is not attached; attaching happens when the
            // builder receives it through setView further down.
            mEditQtyView = inflater.inflate(R.layout.specific_edit_qty, null, false);

            // Without extras, the quantity field and warning line keep their layout defaults and
            // no tier rows are added. The dialog is still built below.
            if (null != mExtras) {
                HtcEditText editText = null;

                if (null != mEditQtyView) {
                    editText = (HtcEditText)mEditQtyView.findViewById(R.id.qty_num);

                    // The tier rows are added only when the extras flag is explicitly true; a
                    // missing key reads as false.
                    if (true == mExtras.getBoolean("PRODUCTION_IS_TIERED_PRICES")) {
                        LinearLayout layout = (LinearLayout)mEditQtyView.findViewById(R.id.qty_tiered_saving);
                        if (layout != null) {
                            int[] array_qty = mExtras.getIntArray("PRODUCTION_TIERED_QTY");
                            float[] array_prices = mExtras.getFloatArray("PRODUCTION_TIERED_PRICES");

                            // Both arrays are indexed by the same i, so array_prices has to be at
                            // least as long as array_qty. The loop starts at 1, so the first tier
                            // never gets a row of its own.
                            if (array_qty != null && array_prices != null) {
                                TextView tv_Saving;
                                int qty;
                                int price;
                                // Every saving is measured against the first tier's price, not the
                                // tier just before it.
                                float firstTierPrice = array_prices[0];

                                for (int i=1; i < array_qty.length; i++) {
                                    tv_Saving = new TextView(context);
                                    // The one-argument setTextAppearance exists only from API 23
                                    // (M). Older releases need the overload that takes a Context.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        tv_Saving.setTextAppearance(R.style.list_body_primary_m);
                                    } else {
                                        tv_Saving.setTextAppearance(context, R.style.list_body_primary_m);
                                    }

                                    // Example with array_qty {1, 10, 50} and array_prices {5.0,
                                    // 4.0, 3.0}. At i=1 (not last), qty is 1+1 = 2 and the saving
                                    // is round(5.0-4.0) = 1. At i=2 (last), qty is array_qty[2] =
                                    // 50 and the saving is round(5.0-3.0) = 2.
                                    if (i < array_qty.length - 1) {
                                        qty = array_qty[i-1] + 1;
                                    } else {
                                        qty = array_qty[i];
                                    }

                                    // Math.round turns the float difference into the whole number
                                    // that fills the integer slot of the format string. A saving
                                    // of 0.4 therefore shows as 0, and 0.6 as 1.
                                    price = Math.round (firstTierPrice - array_prices[i]);
                                    tv_Saving.setText(String.format(getString(R.string.tiered_saving_description), price, qty));
                                    layout.addView(tv_Saving);
                                }
                                // The section is made visible once both arrays are present, even
                                // if the loop added no rows because array_qty has only one entry.
                                layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // Bundle.getInt returns 0 for missing keys, so absent id, type or lowest-quantity
                // values arrive as 0.
                int qty_id = mExtras.getInt("EDIT_QTY_ID");
                String qty_value = mExtras.getString("EDIT_QTY_VALUE");
                int template_type = mExtras.getInt("EDIT_TEMPLATE_TYPE");
                int template_lowest_qty = mExtras.getInt("EDIT_TEMPLATE_LOWESTQTY");
                // The check runs before the dialog exists, so the warning line already matches the
                // starting value when the dialog opens. For example, a value of "0" opens with the
                // warning shown.
                showEditQtyWarning(qty_id, qty_value, template_type, template_lowest_qty);

                if (null != editText) {
                    editText.setText(qty_value);
                    // The whole value is selected so that the first keystroke replaces it instead
                    // of appending to it.
                    editText.setSelection(0, qty_value.length());
                }
            }

            // The positive listener given here is set on the builder, but onStart later installs
            // its own click handler on the same button for this dialog type.
            dialog = new HtcAlertDialog.Builder(getActivity())
            .setTitle(getString(R.string.review_order_edit_qty_title))
            .setView(mEditQtyView)
            .setPositiveButton(getResources().getString(R.string.va_save), mButtonListener)
            .setNegativeButton(getResources().getString(R.string.va_cancel), new NegativeClickListener(this))
            .create();
            break;
        case R.id.alertdialog_id_photo_low_resoultion:
            dialog = new HtcAlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.dialog_title_edit_page_low_resoultion))
                    .setMessage(getString(R.string.dialog_msg_edit_page_low_resoultion))
                    .setPositiveButton(getResources().getString(R.string.dialog_button_yes_im_sure), mButtonListener)
                    .setNegativeButton(getResources().getString(R.string.va_cancel), null)
                    .create();
            break;
        case R.id.alertdialog_id_photo_low_resoultion_after_auto_placed:
            dialog = new HtcAlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.dialog_title_edit_page_low_resoultion))
                    .setMessage(getString(R.string.dialog_msg_edit_page_low_resoultion_after_auto_placed))
                    .setPositiveButton(R.string.va_ok, null)
                    .create();
            break;
        case R.id.alertdialog_id_photo_low_resoultion_after_edited:
            dialog = new HtcAlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.dialog_title_edit_page_low_resoultion))
                    .setMessage(getString(R.string.dialog_msg_edit_page_low_resoultion_after_edited))
                    .setPositiveButton(getResources().getString(R.string.dialog_button_yes_im_sure), mButtonListener)
                    .setNegativeButton(getResources().getString(R.string.va_cancel), null)
                    .create();
            break;
        case R.id.alertdialog_id_photo_low_resoultion_indicator:
            // layout, view, title and source_name are declared in the switch's single block scope.
            // Later cases such as payment_security_hint assign view without declaring it, so
            // moving or removing the earlier declaration breaks them.
            View layout = inflater.inflate(R.layout.specific_low_resolution_indicator_dialog, null, false);

            dialog = new HtcAlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.dialog_title_edit_page_low_resoultion))
                    .setView(layout)
                    .setPositiveButton(getResources().getString(R.string.va_ok), null)
                    .create();
            break;
        case R.id.alertdialog_id_uploading_no_network_history_page:
            Log.d("PrintStudio", "uploading no network in history page");
            // The network-failure cases pair a listener-free cancel button with a positive button
            // whose listener is built around this fragment. Only the title and message differ
            // between them.
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.could_not_complete_order))
                        .setMessage(getResources().getString(R.string.order_history_dialog_uploading_no_network_msg))
                        .setNegativeButton(getResources().getString(R.string.va_cancel), null)
                        .setPositiveButton(getResources().getString(R.string.nn_settings), new OpenSettingsListener(this))
                        .create();
            break;
        case R.id.alertdialog_id_review_order_no_network:
            Log.d("PrintStudio", "review order no network");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.could_not_complete_order))
                        .setMessage(getResources().getString(R.string.dialog_review_order_no_network_msg))
                        .setNegativeButton(getResources().getString(R.string.va_cancel), null)
                        .setPositiveButton(getResources().getString(R.string.nn_settings), new OpenSettingsListener(this))
                        .create();
            break;
        case R.id.alertdialog_id_place_order_system_error:
            Log.d("PrintStudio", "place order system error");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.dialog_place_order_system_error_title))
                        .setMessage(getResources().getString(R.string.dialog_place_order_system_error_msg))
                        .setPositiveButton(getResources().getString(R.string.va_ok), mButtonListener)
                        .create();
            break;
        case R.id.alertdialog_id_uploading_fail_no_network:
            Log.d("PrintStudio", "uploading fail no network");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.dialog_title_no_network))
                        .setMessage(getResources().getString(R.string.dialog_uploading_fail_no_network_msg))
                        .setNegativeButton(getResources().getString(R.string.va_cancel), null)
                        .setPositiveButton(getResources().getString(R.string.nn_settings), new OpenSettingsListener(this))
                        .create();
            break;
        case R.id.alertdialog_id_uploading_fail_last_time_no_network:
            Log.d("PrintStudio", "uploading fail last time no network");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.dialog_title_no_network))
                        .setMessage(getResources().getString(R.string.dialog_uploading_fail_last_time_no_network_msg))
                        .setNegativeButton(getResources().getString(R.string.va_cancel), null)
                        .setPositiveButton(getResources().getString(R.string.nn_settings), new OpenSettingsListener(this))
                        .create();
            break;
        case R.id.alertdialog_id_uploading_last_time_system_error:
            Log.d("PrintStudio", "uploading last time system error");
            // This case and the next use the no-network title with system-error messages, and each
            // hands its OK button to its own listener class.
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.dialog_title_no_network))
                        .setMessage(getResources().getString(R.string.dialog_uploading_last_time_system_error_msg))
                        .setPositiveButton(getResources().getString(R.string.va_ok), new ExitToMainPageListener(this))
                        .create();
            break;
        case R.id.alertdialog_id_uploading_system_error:
            Log.d("PrintStudio", "uploading system error");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.dialog_title_no_network))
                        .setMessage(getResources().getString(R.string.dialog_uploading_system_error_msg))
                        .setPositiveButton(getResources().getString(R.string.va_ok), new LaunchMainPageListener(this))
                        .create();
            break;
        case R.id.alertdialog_id_uploading_success:
            // Success cannot be cancelled, so leaving it always goes through the OK button and
            // mButtonListener.
            dialog = new HtcAlertDialog.Builder(getActivity()).setTitle(getString(R.string.order_complete))
            .setMessage(getString(R.string.dialog_uploading_success_msg))
            .setPositiveButton(getResources().getString(R.string.va_ok), mButtonListener)
            .create();

            setCancelable(false);
            break;
        case R.id.alertdialog_id_printable_languages:
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_printable_languages))
                        .setMessage(getString(R.string.dialog_msg_printable_languages))
                        .setPositiveButton(getResources().getString(R.string.va_ok), null)
                        .create();
            break;

        case R.id.alertdialog_id_order_detail_no_network:
            Log.d("PrintStudio", "order detail no network");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_order_detail_no_network_title))
                        .setMessage(getString(R.string.dialog_order_detail_no_network_msg))
                        .setNegativeButton(getResources().getString(R.string.va_cancel), null)
                        .setPositiveButton(getResources().getString(R.string.nn_settings), new OpenSettingsListener2(this))
                        .create();
            break;

        case R.id.alertdialog_id_cancel_order_over_time:
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_cancel_order_over_time_title))
                        .setMessage(getString(R.string.dialog_cancel_order_over_time_msg))
                        .setPositiveButton(getResources().getString(R.string.dialog_button_yes_pay_fee), mButtonListener)
                        .setNegativeButton(getResources().getString(R.string.dialog_button_not_cancel), null)
                        .create();
            break;
        case R.id.alertdialog_id_cancel_order_in_time:
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_cancel_order_in_time_title))
                        .setMessage(getString(R.string.dialog_cancel_order_in_time_msg))
                        .setPositiveButton(getResources().getString(R.string.dialog_button_yes_im_sure), mButtonListener)
                        .setNegativeButton(getResources().getString(R.string.no), null)
                        .create();
            break;

        case R.id.alertdialog_id_cancel_order_no_network:
            Log.d("PrintStudio", "cancel order no network");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_cannot_cancel_order_title))
                        .setMessage(getString(R.string.dialog_cancel_order_no_network_msg))
                        .setNegativeButton(getResources().getString(R.string.va_cancel), null)
                        .setPositiveButton(getResources().getString(R.string.nn_settings), new OpenSettingsListener(this))
                        .create();
            break;

        case R.id.alertdialog_id_cancel_order_system_error:
            Log.d("PrintStudio", "cancel order system error");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_cannot_cancel_order_title))
                        .setMessage(getString(R.string.dialog_cancel_order_system_error_msg))
                        .setPositiveButton(getResources().getString(R.string.va_ok), mButtonListener)
                        .create();
            break;

        case R.id.alertdialog_id_incorrect_creditcard_info:
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.dialog_title_incorrect_creditcard_info))
                        .setMessage(getResources().getString(R.string.dialog_msg_incorrect_creditcard_info))
                        .setPositiveButton(getResources().getString(R.string.va_ok), null)
                        .create();
            break;

        case R.id.alertdialog_id_account_removed:
            // Account removal and checkout timeout are also non-cancelable. Each routes its single
            // button to a dedicated listener instead of mButtonListener.
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_account_removed))
                        .setMessage(getString(R.string.dialog_msg_account_removed))
                        .setPositiveButton(getResources().getString(R.string.va_ok), new HideKeyboardAndFinishListener(this))
                        .create();
            setCancelable(false);
            break;
        case R.id.alertdialog_id_order_process_timeout:
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_title_checkout_process_timeout))
                        .setMessage(getString(R.string.dialog_msg_checkout_process_timeout))
                        .setPositiveButton(getResources().getString(R.string.va_ok), new ExitToMainPageConfirmListener(this))
                        .create();
            setCancelable(false);
            break;

        case R.id.alertdialog_id_incorrect_address:
            Log.d("PrintStudio", "incorrect address");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_incorrect_address_title))
                        .setMessage(getString(R.string.dialog_incorrect_address_msg))
                        .setPositiveButton(getResources().getString(R.string.va_ok), null)
                        .create();
            break;

        case R.id.alertdialog_id_email_empty:
            Log.d("PrintStudio", "email empty");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_empty_email_title))
                        .setMessage(getString(R.string.dialog_empty_email_msg))
                        .setPositiveButton(getResources().getString(R.string.va_ok), mButtonListener)
                        .create();
            break;
        case R.id.alertdialog_id_email_invalid:
            Log.d("PrintStudio", "email invalid");
            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_email_invalid_title))
                        .setMessage(getString(R.string.dialog_email_invalid_msg))
                        .setPositiveButton(getResources().getString(R.string.va_ok), mButtonListener)
                        .create();
            break;
        
        case R.id.specific_discontinued_dialog:

            // createDiscontinuedView decides the body text and checkbox row from
            // PrintUtils.isPastCutoffDate. The button label below calls the same check separately,
            // so both choices come from that method's answer.
            View view = createDiscontinuedView();

            dialog = new HtcAlertDialog.Builder(getActivity())
                        .setView(view)
                        .setPositiveButton(PrintUtils.isPastCutoffDate() ? R.string.discontinued_dialog_button : R.string.va_ok,
                                                                    new DismissAndFinishListener(this))
                        .create();
            setCancelable(false);
            break;

        case R.id.payment_security_hint:
            // This reuses the view variable declared in the discontinued case; see the scope note
            // above.
            view = inflater.inflate(R.layout.specific_security_code_hint, null, false);

            dialog = new HtcAlertDialog.Builder(context)
                        .setTitle(R.string.dialog_title_security_hint)
                        .setView(view)
                        .setPositiveButton(R.string.va_ok, null)
                        .create();
            break;

        // Unknown types, including the -1 fallback, leave dialog null, which selects the
        // superclass path below.
        default:
            break;

        }

        if (dialog != null) {
            // Every dialog built by the switch gets the same kind of action-mode listener, wired
            // to this fragment.
            dialog.setOnActionModeChangedListener(new ActionModeListener(this));
        } else {
            // The superclass returns a plain Dialog, not an HtcAlertDialog.
            return super.onCreateDialog(savedInstanceState);
        }

        return dialog;
    }

    @Override
    public void onStart() {
        // DialogFragment.onStart shows the dialog, so its buttons exist by the time getButton is
        // called below.
        super.onStart();
        // The cast assumes onCreateDialog produced an HtcAlertDialog; getDialog() can be null,
        // which is checked next.
        HtcAlertDialog dialog = (HtcAlertDialog)getDialog();

        if (null != dialog) {
            int dialog_type = -1;
            String caller_fragment_tag = "";
            final Bundle args = this.getArguments();
            if (args != null) {
                dialog_type = args.getInt("ALERT_DIALOG_TYPE_KEY", -1);
                caller_fragment_tag = args.getString("CALLER_FRAGMENT_TAG", "");
                // The arguments are read again here with the same keys and defaults as
                // onCreateDialog, so the type, caller tag and mExtras match the ones the dialog
                // was built from.
                mExtras = args.getBundle("ALERT_DIALOG_BUNDLE_KEY");
            }

            switch (dialog_type) {
            //use this way to prevent dialog from auto dismiss
            case R.id.alertdialog_id_edit_qty: {
                // QtyEditClickListener receives the caller tag, the type and the dialog itself, so
                // it can report to the caller and decide when to close the dialog on its own.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new QtyEditClickListener(this, caller_fragment_tag, dialog_type, dialog));
                break;
            }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        int dialog_type = -1;
        String caller_fragment_tag = "";
        final Bundle args = this.getArguments();
        if (args != null) {
            dialog_type = args.getInt("ALERT_DIALOG_TYPE_KEY", -1);
            // An empty tag is the fallback, and the lookup below is expected to find no fragment
            // for it, so no callback is made.
            caller_fragment_tag = args.getString("CALLER_FRAGMENT_TAG", "");
        }
        FragmentManager fm = getFragmentManager();
        // Whatever fragment is registered under the caller tag is cast to DialogButtonCallback, so
        // a caller that passes its tag must implement that interface. The cancel is reported with
        // the dialog type as if it were a button press.
        DialogButtonCallback callback_frag = (DialogButtonCallback) fm.findFragmentByTag(caller_fragment_tag);
        if (callback_frag != null) {
            callback_frag.onDialogButtonClick(dialog_type, dialog);
        }
    }

    public void runDeferred() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, usually the main thread. Posting delays the keyboard toggle until the
        // current message has finished.
        new Handler().post(new ToggleKeyboardRunnable(this));
    }

    /**
     * Returns true when the value is empty or not positive, and also updates the warning line
     * inside mEditQtyView. For example, "" leaves qty at -1, "0" gives 0, and both show the
     * warning and return true, while "3" hides the line and returns false.
     */
    final boolean showEditQtyWarning(int id, String value, int template_type, int template_lowest_qty) {
        //sanity check
        boolean qty_cannot_be_0_flag = false;
        Activity activity = getActivity();
        // Both early exits return false, which means no warning, so a caller cannot tell them
        // apart from a valid quantity.
        if (null == activity) {
            Log.e("PrintStudio", "[HtcAlertDialogFragment] showEditQtyWarningText, context is null");
            return qty_cannot_be_0_flag;
        }

        if (null == mEditQtyView) {
            Log.e("PrintStudio", "[HtcAlertDialogFragment] showEditQtyWarningText, mEditQtyView is null");
            return qty_cannot_be_0_flag;
        }

        TextView tv;
        int qty = -1;
        tv = (TextView) mEditQtyView.findViewById(R.id.check_qty_text);
        if (!TextUtils.isEmpty(value)) {
            // value must be empty or an integer string, because Integer.parseInt throws
            // NumberFormatException for anything else.
            qty = Integer.parseInt(value);
        }
        if (qty <= 0) {
            tv.setVisibility(View.VISIBLE);
            if (qty <= 0) {
                tv.setText(getResources().getString(R.string.qty_cannot_be_0));
            }
            // The warning color comes from UiUtil using the activity, and the line is made visible
            // before its text is set.
            tv.setTextColor(UiUtil.getWarningColor(activity));
            qty_cannot_be_0_flag = true;
            Log.e("PrintStudio", "User type empty or 0 in QTY field");
        } else {
            // GONE rather than INVISIBLE, so the hidden warning takes up no space in the dialog
            // layout.
            tv.setVisibility(View.GONE);
            qty_cannot_be_0_flag = false;
        }

        return qty_cannot_be_0_flag;
    }

    private View createDiscontinuedView(){
        View view = null;
        // getActivity() is dereferenced directly, so this may only run while the fragment is
        // attached, as it is during onCreateDialog.
        LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = li.inflate(R.layout.specific_discontinued_dialog, null, false);
        if (view != null) {
            TextView tv1_TextView = null;
            TextView link_TextView = null;

            tv1_TextView = (TextView)view.findViewById(R.id.discontinued_dialog_content1);
            link_TextView = (TextView)view.findViewById(R.id.discontinued_dialog_content2);
            // UiUtil.buildLink receives a target and a display string from resources. The results
            // are placed into the format strings below and parsed as HTML.
            StringBuilder buffer = UiUtil.buildLink("http://www.photoprints.example", getResources().getString(R.string.PINHOLEPRESS_URL));

            StringBuilder supportUrl = UiUtil.buildLink("mailto:support@photoprints.example", getResources().getString(R.string.PINHOLEPRESS_SUPPORT_URL));

            // After the cutoff, the checkbox row is hidden and the after-date texts are used.
            // Before it, the before-date texts are used and the checkbox gets a
            // DiscontinuedCheckListener, so a checkbox listener exists only in that branch.
            if (PrintUtils.isPastCutoffDate()) {
                //hide the checkbox row
                LinearLayout ll = (LinearLayout)view.findViewById(R.id.discontinued_dialog_checkbox_LinearLayout);
                if (ll != null){
                    ll.setVisibility(View.GONE);
                }

                // String.format fills each resource pattern with the built link, and Html.fromHtml
                // turns the markup into spans for the TextView.
                tv1_TextView.setText(Html.fromHtml(String.format(getResources().getString(R.string.discontinued_dialog_content1_after_date), new Object[]{buffer.toString()})));
                link_TextView.setText(Html.fromHtml(String.format(getResources().getString(R.string.discontinued_dialog_content2_after_date), new Object[]{supportUrl.toString()})));
            } else {
                tv1_TextView.setText(Html.fromHtml(String.format(getResources().getString(R.string.discontinued_dialog_content1_before_date), new Object[]{buffer.toString()})));
                link_TextView.setText(Html.fromHtml(String.format(getResources().getString(R.string.discontinued_dialog_content2_before_date), new Object[]{supportUrl.toString()})));

                HtcCheckBox checkbox = (HtcCheckBox)view.findViewById(R.id.discontinued_dialog_checkbox);
                if (checkbox != null) {
                    checkbox.setOnCheckedChangeListener(new DiscontinuedCheckListener(this));
                }
            }

            // LinkMovementMethod makes the link spans respond to taps; without it the links would
            // display but could not be clicked. Each TextView then gets its link styling from
            // UiUtil.
            tv1_TextView.setMovementMethod(LinkMovementMethod.getInstance());
            UiUtil.applyLinkStyle(tv1_TextView, getActivity());

            link_TextView.setMovementMethod(LinkMovementMethod.getInstance());
            UiUtil.applyLinkStyle(link_TextView, getActivity());
        } else {
            Log.e(TAG,"getDiscontinued_dialog_View   mSpecific_discontinued_dialog_View  is null");
        }
        // On inflation failure this returns null after logging, and the builder then receives a
        // null view.
        return view;
    }
}
