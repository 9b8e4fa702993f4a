/*
 * Shows a shipping address form, either as a full checkout step (tag FRAGMENT_TAG) or inside an
 * alert dialog for adding or editing an address (ADD_DIALOG_TAG, EDIT_DIALOG_TAG), and keeps the
 * entered values in the host activity through ShippingCallbacks. Text fields are pushed to the
 * callbacks on pause and on save, while country and state are committed from parallel name and id
 * resource arrays as soon as they are picked. Saving requires the five required fields to be
 * filled. It then either treats a Canadian address as verified at once or asks the callbacks to
 * verify, and the result comes back through onAddressVerified or one of the show...Dialog methods.
 * Results that arrive while the fragment is not resumed are parked in the callbacks or in
 * pendingPaymentReplace and replayed by onResume, and in dialog mode a copy of the starting
 * address is kept so that cancelling can write it back.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;
import com.htc.printstudio.base.BaseFragment;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.util.UiUtil;

import java.util.List;

public class ShippingAddressFragment extends BaseFragment implements EmptyTextListener  {
    /**
     * The fragment's tag selects its mode: this tag means the full-screen checkout step, and
     * onPause and onAddressVerified compare getTag() against it.
     */
    public static String FRAGMENT_TAG = "TAG_SHIPPINGADDRESS_FRAGMENT";
    /**
     * Tag for the dialog that starts from an empty address; onCreateDialog gives it its own title
     * and blanks the callbacks' address on first creation.
     */
    public static String ADD_DIALOG_TAG = "TAG_SHIPPINGADDRESS_ADD_DIALOG_FRAGMENT";
    /**
     * Tag for the dialog that edits the current address; like ADD_DIALOG_TAG, a successful
     * verification saves in the background and dismisses the dialog.
     */
    public static String EDIT_DIALOG_TAG = "TAG_SHIPPINGADDRESS_EDIT_DIALOG_FRAGMENT";
    /**
     * Bundle key for the dialog-mode snapshot; written in onSaveInstanceState and read back in
     * onCreateDialog.
     */
    private static String SHIPPING_INFO_KEY = "SHIPPING_INFO_FOR_RESTORE_KEY";

    /**
     * Snapshot of the address as it was when the dialog opened, or as restored from saved state;
     * pushDraftToCallbacks writes it back when the dialog is cancelled or left without saving.
     * Only onCreateDialog fills it, so it stays null in fragment mode.
     */
    private ShippingInfo shippingInfo = null;
    /**
     * Host activity acting as the shipping data store; set in onAttach and cleared in onDetach,
     * which is why most methods check it for null before use.
     */
    private ShippingCallbacks callbacks;

    /**
     * The inflated form: in fragment mode it is returned from onCreateView, in dialog mode it
     * becomes the dialog's content view.
     */
    private View rootView;
    private CheckoutStepCallbacks stepCallbacks;
    /**
     * Request code matched in onActivityResult for a contact pick; the last path segment of the
     * returned URI is passed on as the contact id.
     */
    private final int contactRequestCode = 5;
    /** Number of required text fields that are not empty **/
    private int changedFieldCount = 0;
    /** True if the payment fragment has to be shown on the next resume */
    private boolean pendingPaymentReplace = false;
    private Handler handler = new Handler();
    private List<ShippingInfo> shippingInfoList = null;
    
    /**
     * Stores the caller's fragment tag under CALLER_FRAGMENT_TAG. That tag is read later to find
     * the caller for EmptyTextCallback notifications and to choose which progress dialog and
     * follow-up run after verification.
     */
    public static ShippingAddressFragment newInstance(String callerTag) {
        ShippingAddressFragment fragment = new ShippingAddressFragment();
        Bundle args = new Bundle();
        args.putString("CALLER_FRAGMENT_TAG", callerTag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment;
     * newInstance is the way to pass the caller tag.
     */
    public ShippingAddressFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (ShippingCallbacks) activity;
            stepCallbacks = (CheckoutStepCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ShippingAddressCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // in dialog mode the view is inflated in onCreateDialog
        if (getDialog() == null) {
            rootView = inflater.inflate(R.layout.specific_shipping_address, container, false);
            // Action bar setup happens only in fragment mode: the title, the checkout step
            // indicator as subtitle, and back handling routed to this fragment.
            if (actionBarListener != null) {
                actionBarListener.enableBackPressedHandleByFragment();
                actionBarListener.setActionBarPrimaryText(getResources().
                        getString(R.string.shipping_information));
                if (stepCallbacks != null) {
                    actionBarListener.setActionBarSecondaryText(stepCallbacks.getStepIndicator());
                }
                actionBarListener.enableBackupKey(new BackClickListener(this));
            }
        }
        // Runs in both modes against whichever rootView exists; returning null in dialog mode
        // means the form lives only inside the alert dialog.
        setupViews(rootView);
        // addTextWatchers resets changedFieldCount to zero before attaching watchers, so the count
        // starts fresh each time a view is built.
        addTextWatchers();
        return getDialog() == null ? rootView : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references turns late calls such as dismissProgressDialog or the
        // show...Dialog methods into no-ops after detach.
        callbacks = null;
        stepCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only dialog mode saves state, and only once a snapshot exists; fragment mode relies on
        // the callbacks holding the data.
        if (getDialog() == null || shippingInfo == null) return;
        outState.putParcelable(SHIPPING_INFO_KEY, shippingInfo);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Steps the checkout indicator back, then finishes the hosting activity with RESULT_OK and
        // back_result=true in both modes; only the order discard below depends on the mode.
        if (stepCallbacks != null) {
            stepCallbacks.goBackCheckoutStep();
        }
        hideKeyboard();
        CheckoutFragment.decrementActiveCount();
        Activity activity = getActivity();
        // Without an activity no result can be set and nothing can be finished, so only the step
        // and keyboard work above takes effect.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("back_result", true);
        activity.setResult(Activity.RESULT_OK, intent);

        // in dialog mode, we do not need to discard entire order when back is pressed
        if (getDialog() == null && callbacks != null) {
            callbacks.discardOrder();
        }
        activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Contact pick: the id is the last path segment of the returned data URI, so a URI ending
        // in /42 passes "42" to getContactInfoFromPhonebook.
        case contactRequestCode:
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String id = uri.getLastPathSegment();
                        callbacks.getContactInfoFromPhonebook(id);
                    }
                }
            }
            break;
        // Request code 1000 returns a chosen ShippingInfo under select_shipping_info_result, which
        // replaces the callbacks' current address; the form shows it on the next onResume or
        // onStart.
        case 1000:
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ShippingInfo defaultShippingInfo = bundle.getParcelable("select_shipping_info_result");
                        // Defensive code for NPE 
                        if (defaultShippingInfo != null && callbacks != null && rootView != null) {
                            callbacks.setShippingInfo(defaultShippingInfo);
                        }
                    }
                }
            }
            break;
        default :
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the text fields are saved here; country and state are committed as soon as they are
        // picked in onChoiceSelected.
        if (getDialog() != null || FRAGMENT_TAG.equals(getTag())) {
            // Runs in dialog mode or under the checkout-step tag; a fragment shown under any other
            // tag keeps its edits out of the callbacks.
            saveFieldsToCallbacks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays work parked while the fragment was not resumed: a progress dialog dismissal
        // flagged by dismissProgressDialog or onAddressVerified, and a dialog id stored by the
        // show...Dialog methods, where -1 means none. Each is reset after use so it runs only
        // once.
        if (callbacks != null) {

            // need dismiss progress dialog if resume after the network request was done.
            if (callbacks.isNeedDismissProgressingDialog()) {
                dismissMessageDialog();
                callbacks.setIsNeedDismissProgressingDialog(false);
            }

            // display error/warning dialog if necessary
            int id = callbacks.getDialogId();
            if (id != -1) {
                showDialog(id, getTag());
                callbacks.setDialogId(-1);
            }
        }

        // check if need to replace to PaymentFragment
        if (pendingPaymentReplace) {
            // Set by onAddressVerified when verification finished while the fragment was not
            // resumed; the transaction is committed here, once resumed, because committing after
            // state has been saved throws.
            PaymentFragment pf = new PaymentFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, pf, PaymentFragment.paymentFragmentTag).addToBackStack(null).commit();
            pendingPaymentReplace = false;
        }

        // update text to reflect actual change
        if (callbacks != null) {
            // The country must be shown first, because showStateById picks the state list from
            // the country button's text.
            ShippingInfo shippingInfo = callbacks.getShippingInfo();
            // This local shadows the snapshot field; it is the callbacks' current address, not the
            // dialog snapshot.
            if (shippingInfo != null) {
                int countryId = shippingInfo.getCountryId();
                int stateId = shippingInfo.getStateId();
                showCountryById(countryId);
                showStateById(stateId);
            }
        }
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        if (callbacks == null || rootView == null) {
            //if member variable is null, just return
            return;
        }
        // The apartment is read but not required; the other five fields must all be non-empty,
        // matching the five fields the save button tracks. For example, a blank city returns below
        // with nothing saved.
        String firstName = ((HtcEditText)rootView.findViewById(R.id.first_name)).getText().toString();
        String lastName = ((HtcEditText)rootView.findViewById(R.id.last_name)).getText().toString();
        String street = ((HtcEditText)rootView.findViewById(R.id.stress_addr)).getText().toString();
        String apartment = ((HtcEditText)rootView.findViewById(R.id.apartment)).getText().toString();
        String zipCode = ((HtcEditText)rootView.findViewById(R.id.zip_code)).getText().toString();
        String city = ((HtcEditText)rootView.findViewById(R.id.city)).getText().toString();
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(street)
                || TextUtils.isEmpty(zipCode) || TextUtils.isEmpty(city)) {
            // do not enter the method if any text field is empty.
            return;
        }
        // Country and state come from the button labels; the Canada check compares the country
        // label with the country_canada string.
        String country = ((HtcRimButton)rootView.findViewById(R.id.country_btn)).getText().toString();
        String state = ((HtcRimButton)rootView.findViewById(R.id.state_btn)).getText().toString();

        Activity activity = getActivity();

        // Fragment mode saves the fields, then either goes straight to onAddressVerified for
        // Canada or starts verifyAddress with the verification progress dialog. The result arrives
        // later through onAddressVerified or the error dialog methods, all keyed by getTag().
        if (getDialog() == null) {
        	// ShippingAddressFragment mode, verify address when save button be pressed
        	ShippingInfo newShippingInfo = saveAddressFields(firstName, lastName, street, apartment, zipCode, city);
        	if (country != null && country.equals(getActivity().getResources().getString(R.string.country_canada))) {
        		// do not verify address in Canada
                onAddressVerified(getTag());
        	} else {
                callbacks.verifyAddress(getTag());
                showMessageDialog(R.id.progressdialog_id_verify_address, getTag());
        	}
        } else {
            // Dialog mode reads the caller tag to choose the progress dialog: the recent-address
            // caller gets the verification progress, the review-order caller gets the price update
            // progress, and any other caller gets none before verifyAddress runs.
            Bundle bundle = this.getArguments();
            getFragmentManager();
            String tag = "";
            if (bundle != null) {
                tag = bundle.getString("CALLER_FRAGMENT_TAG", "");
            }
            ShippingInfo newShippingInfo = saveAddressFields(firstName, lastName, street, apartment, zipCode, city);
            
            if (country != null && country.equals(getActivity().getResources().getString(R.string.country_canada))) {
            	onAddressVerified(getTag());
            } else {
                if (tag.equals(RecentShippingAddressFragment.recentUseShippingAddressTag)) {
                    showMessageDialog(R.id.progressdialog_id_verify_address, getTag());
                } else if (tag.equals(ReviewOrderFragment.reviewOrderTag)) {
                    showMessageDialog(R.id.progressdialog_id_update_price, getTag());
                }
                callbacks.verifyAddress(getTag());
            }
        }
    }

    /**
     * Finds the label for a country id through the parallel country_list and country_id_list
     * arrays. An id with no match leaves countryString null, so the button is untouched and an
     * error is logged; a match also switches the zip keyboard through updateZipInputType.
     */
    private void showCountryById(int id) {
        String[] countryArray = getResources().getStringArray(R.array.country_list);
        int[] countryIdArray = getResources().getIntArray(R.array.country_id_list);

        String countryString = null;
        if (countryArray == null || countryIdArray == null) {
            return;
        }
        for(int i = 0; i < countryIdArray.length; i++) {
            if (countryIdArray[i] == id) {
                countryString = countryArray[i];
                break;
            }
        }

        // update text to reflect actual country change
        if (callbacks != null && !TextUtils.isEmpty(countryString) && rootView != null) {
            HtcRimButton country = (HtcRimButton)rootView.findViewById(R.id.country_btn);
            if (country != null) {
                country.setText(countryString);
                updateZipInputType(countryString);
            }
        } else {
            Log.e("PrintStudio", "changeCountryText, countryString may be empty");
        }
    }

    /**
     * Finds the state label for an id within the state list of the country now on the country
     * button. If that label is not in country_list, getCountryIndex gives -1, both lists come back
     * null and nothing changes.
     */
    private void showStateById(int id) {
        int index = getCountryIndex();
        String[] stateArray = getStateNames(index);
        int[] stateIdArray = getStateIds(index);

        String stateString = null;
        if (stateArray == null || stateIdArray == null) {
            return;
        }
        for(int i = 0; i < stateArray.length; i++) {
            if (stateIdArray[i] == id) {
                stateString = stateArray[i];
                break;
            }
        }

        // update text to reflect actual state change
        if (callbacks != null && !TextUtils.isEmpty(stateString) && rootView != null) {
            HtcRimButton state = (HtcRimButton)rootView.findViewById(R.id.state_btn);
            if (state != null) {
                state.setText(stateString);
            }
        } else {
            Log.e("PrintStudio", "changeStateText, stateString may be empty");
        }
    }

    /**
     * Writes the six text values, commits country and state from the button labels, then reads
     * back the combined address and applies it to every product. The read-back has to come after
     * the commits so that it carries the new country and state ids.
     */
    private ShippingInfo saveAddressFields(String firstName, String lastName, String street, String apartment,
                                           String zipCode, String city) {
    	ShippingInfo newShippingInfo;
    	callbacks.setShippingFirstName(firstName);
        callbacks.setShippingLastName(lastName);
        callbacks.setStreetAddress(street);
        callbacks.setApartment(apartment);
        callbacks.setZipCode(zipCode);
        callbacks.setCity(city);
        commitCountry();
        commitState();
        newShippingInfo = callbacks.getShippingInfo();
        if (newShippingInfo != null) {
        	// apply this shippingInfo to all products.
        	callbacks.setSingleShippingInfoToAllProducts(newShippingInfo);
        }
        
        return newShippingInfo;
    }

    /**
     * Returns the resource id of the current country's state name array from
     * country_state_array_list, or -1 when the country label is not found or the typed array is
     * missing.
     */
    final int getStateArrayResId() {
        String countryString;
        countryString = ((HtcRimButton)rootView.findViewById(R.id.country_btn)).getText().toString();

        int index = getCountryIndex();
        if (index >= 0) {
            TypedArray countryStateList = getActivity().getResources().obtainTypedArray(R.array.country_state_array_list);
            if (countryStateList != null) {
                int listResId = countryStateList.getResourceId(index, -1);
                countryStateList.recycle();
                return listResId;
            }
        }
        return -1;
    }

    /**
     * Position of the country button's label in country_list, or -1 if it is absent; the state
     * helpers use this index to pick their per-country arrays, so it links the country shown to
     * its states.
     */
    final int getCountryIndex() {
        String countryString;
        countryString = ((HtcRimButton)rootView.findViewById(R.id.country_btn)).getText().toString();
        String[] strings = getResources().getStringArray(R.array.country_list);
        int index = -1;
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                if (strings[i].equals(countryString)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * country_state_array_list holds, at each country index, a reference to that country's state
     * name array; this resolves it for the given index and returns null for a negative index. The
     * TypedArray is recycled after use.
     */
    String[] getStateNames(int index) {
        String[] strings = null;
        if (index >= 0) {
            TypedArray countryStateList =
                    getActivity().getResources().obtainTypedArray(R.array.country_state_array_list);
            if (countryStateList != null) {
                int listResId = countryStateList.getResourceId(index, -1);
                strings = getActivity().getResources().getStringArray(listResId);
                countryStateList.recycle();
            }
        }
        return strings;
    }

    /**
     * Same lookup as getStateNames but through country_state_id_array_list, giving the state ids
     * at matching positions, so names[i] and ids[i] describe the same state.
     */
    private int[] getStateIds(int index) {
        int[] ids = null;
        if (index >= 0) {
            TypedArray countryStateList = getActivity().getResources().obtainTypedArray(R.array.country_state_id_array_list);
            if (countryStateList != null) {
                int listResId = countryStateList.getResourceId(index, -1);
                ids = getActivity().getResources().getIntArray(listResId);
                countryStateList.recycle();
            }
        }
        return ids;
    }

    @Override
    public void onChoiceSelected(int id, DialogInterface dialog, int which) {
        switch (id) {
        case R.id.country_btn:
            if (rootView != null) {
                HtcRimButton country = (HtcRimButton)rootView.findViewById(R.id.country_btn);
                HtcRimButton state = (HtcRimButton)rootView.findViewById(R.id.state_btn);
                String[] countryStrings = getResources().getStringArray(R.array.country_list);
                int[] countryIds = getResources().getIntArray(R.array.country_id_list);

                //update view
                if (countryStrings != null && countryIds != null) {
                    country.setText(countryStrings[which]);
                    callbacks.setCountry(countryStrings[which], countryIds[which]);
                    updateZipInputType(countryStrings[which]);
                }

                //update view
                String[] stateStrings = getStateNames(which);
                int[] stateIds = getStateIds(which);
                if (stateStrings != null && stateIds != null) {
                    state.setText(stateStrings[0]);
                    callbacks.setState(stateStrings[0], stateIds[0]);
                }
            }
            break;
        // A state pick from either state list: the current country index chooses the arrays and
        // which indexes into them, so the name and id are committed together.
        case R.array.united_states:
        case R.array.canada_states:
            if (rootView != null) {
                HtcRimButton state = (HtcRimButton)rootView.findViewById(R.id.state_btn);

                //update view
                int index = getCountryIndex();
                String[] stateStrings = getStateNames(index);
                int[] ids = getStateIds(index);
                if (stateStrings != null && ids != null) {
                    state.setText(stateStrings[which]);
                    callbacks.setState(stateStrings[which], ids[which]);
                }
            }
            break;
        }
    }

    private void updateZipInputType(String countryString) {
        // Canada gets a text keyboard for the postal code, other countries a number keyboard
        if (rootView != null) {
            HtcEditText zipCode = (HtcEditText)rootView.findViewById(R.id.zip_code);
            String countryCanada = getActivity().getResources().getString(R.string.country_canada);
            // A null country, or any label other than the Canada string, gets the number keyboard.
            if (countryString != null && countryString.equals(countryCanada)) {
                zipCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            } else {
                zipCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // restore data if it is saved
            shippingInfo = savedInstanceState.getParcelable(SHIPPING_INFO_KEY);
        }
        // The snapshot is taken from the callbacks only if none was restored, so a restored
        // snapshot survives recreation.
        copyShippingInfo();
        // Only on first creation: on recreation the callbacks already hold the user's edits, which
        // blanking would erase. The snapshot was taken just before, so cancelling the add dialog
        // restores the previous address.
        if (ADD_DIALOG_TAG.equals(getTag()) && savedInstanceState == null && callbacks != null) {
            // start the add dialog with an empty address
            ShippingInfo shippingInfo = new ShippingInfo(null, null, null, null,
                    null, null, null, null, false);
            callbacks.setShippingInfo(shippingInfo);
        }


        // Inflated with no parent because the dialog becomes its container.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.specific_shipping_address, null);
        Context context = getActivity();
        Resources resources = context.getResources();

        String title = null;
        // A tag other than the two dialog tags leaves the title null.
        if (ADD_DIALOG_TAG.equals(getTag())) {
            title = resources.getString(R.string.dilog_title_add_address_button);
        } else if (EDIT_DIALOG_TAG.equals(getTag())) {
            title = resources.getString(R.string.edit_shipping_address);
        }

        // The positive button gets a null listener here; onStart attaches
        // EstimateRefreshClickListener to the button itself, and that is where saving is handled
        // in dialog mode.
        HtcAlertDialog dialog = new HtcAlertDialog.Builder(context)
                .setTitle(title)
                .setView(rootView)
                .setOnKeyListener(new DialogKeyListener(this))
                .setNegativeButton(resources.getString(R.string.va_cancel),
                        new DialogClickListener(this))
                .setPositiveButton(resources.getString(R.string.va_save), null)
                .create();

        dialog.setOnActionModeChangedListener(new ActionModeCallback(this));
        // Not cancelable, so back presses and outside touches do not cancel the dialog on their
        // own.
        this.setCancelable(false);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling restores the snapshot, then notifies the caller fragment, found by its tag,
        // through onTextEmpty. The caller must implement EmptyTextCallback or the cast fails; an
        // unknown or empty tag finds no target and skips the notification.
        pushDraftToCallbacks();
        Bundle bundle = this.getArguments();
        EmptyTextCallback target = null;
        String tag = "";
        if (bundle != null) {

            tag = bundle.getString("CALLER_FRAGMENT_TAG", "");
        }
        target = (EmptyTextCallback)getFragmentManager().findFragmentByTag(tag);
        if (target != null) {
            target.onTextEmpty();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, so its positive button exists by this point.
        HtcAlertDialog dialog = (HtcAlertDialog)getDialog();
        // there is no dialog in fragment mode
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener(new EstimateRefreshClickListener(this));
        }
        // fill the fields from the current shipping information
        populateFields(rootView);
        // Sets the save control from the fields as they are now filled, independent of
        // changedFieldCount.
        refreshSaveEnabled();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // In fragment mode the save item lives in the action bar, so its state is set again
        // whenever the menu is built.
        refreshSaveEnabled();
    }

    /**
     * Enables save only when all five required fields are non-empty; the apartment is not checked.
     */
    private void refreshSaveEnabled() {
        HtcEditText firstNameEditText = (HtcEditText) rootView.findViewById(R.id.first_name);
        HtcEditText lastNameEditText = (HtcEditText) rootView.findViewById(R.id.last_name);
        HtcEditText streetEditText = (HtcEditText) rootView.findViewById(R.id.stress_addr);
        HtcEditText zipCodeEditText = (HtcEditText) rootView.findViewById(R.id.zip_code);
        HtcEditText cityEditText = (HtcEditText) rootView.findViewById(R.id.city);

        if (firstNameEditText.getText().length() != 0 && lastNameEditText.getText().length() != 0
                && streetEditText.getText().length() != 0 && zipCodeEditText.getText().length() != 0
                && cityEditText.getText().length() != 0) {
            setSaveButtonEnabled(true);
        } else {
            setSaveButtonEnabled(false);
        }
    }

    /**
     * Fragment mode has no dialog, so the action bar end item is toggled; in dialog mode the
     * positive button is.
     */
    private void setSaveButtonEnabled(boolean enable) {
        HtcAlertDialog htcAlertDialog = (HtcAlertDialog)getDialog();
        if (htcAlertDialog == null) {
            if (actionBarListener != null) {
                actionBarListener.setEnableActionBarItemTextWithButtonViewInEndView(enable);
            }
        } else {
            htcAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enable);
        }
    }

    /**
     * Copies the callbacks' current address, ids included, into the snapshot field only when no
     * snapshot exists yet, so later calls keep the first snapshot. getShippingInfo must return an
     * address here.
     */
    private void copyShippingInfo() {
        if (callbacks != null && shippingInfo == null) {
            ShippingInfo oldShippingInfo = callbacks.getShippingInfo();
            String firstName = oldShippingInfo.getFirstName();
            String lastName = oldShippingInfo.getLastName();
            String addressLine1 = oldShippingInfo.getAddressLine1();
            String addressLine2 = oldShippingInfo.getAddressLine2();
            String zipCode = oldShippingInfo.getZipCode();
            String city = oldShippingInfo.getCity();
            String country = oldShippingInfo.getCountry();
            String state = oldShippingInfo.getState();
            boolean isDefault = oldShippingInfo.isDefault();
            shippingInfo = new ShippingInfo(firstName, lastName, addressLine1,
                    addressLine2, zipCode, city, country, state, isDefault);
            if (null != shippingInfo) {
                int countryId = oldShippingInfo.getCountryId();
                int stateId = oldShippingInfo.getStateId();
                shippingInfo.setCountryId(countryId);
                shippingInfo.setStateId(stateId);
            }
        }
    }

    /**
     * Writes the snapshot back, country and state each with its id.
     */
    private void pushDraftToCallbacks() {
        if (callbacks != null && shippingInfo != null) {
            String firstName = shippingInfo.getFirstName();
            String lastName = shippingInfo.getLastName();
            String addressLine1 = shippingInfo.getAddressLine1();
            String addressLine2 = shippingInfo.getAddressLine2();
            String zipCode = shippingInfo.getZipCode();
            String city = shippingInfo.getCity();
            String country = shippingInfo.getCountry();
            String state = shippingInfo.getState();
            int countryId = shippingInfo.getCountryId();
            int stateId = shippingInfo.getStateId();
            callbacks.setShippingFirstName(firstName);
            callbacks.setShippingLastName(lastName);
            callbacks.setStreetAddress(addressLine1);
            callbacks.setApartment(addressLine2);
            callbacks.setZipCode(zipCode);
            callbacks.setCity(city);
            callbacks.setCountry(country, countryId);
            callbacks.setState(state, stateId);
        }
    }

    /**
     * Pushes only the six text fields; country and state are already committed when they are
     * chosen.
     */
    private void saveFieldsToCallbacks() {
        if(callbacks != null && rootView != null) {
            String firstName = ((HtcEditText)rootView.findViewById(R.id.first_name)).getText().toString();
            String lastName = ((HtcEditText)rootView.findViewById(R.id.last_name)).getText().toString();
            String street = ((HtcEditText)rootView.findViewById(R.id.stress_addr)).getText().toString();
            String apartment = ((HtcEditText)rootView.findViewById(R.id.apartment)).getText().toString();
            String zipCode = ((HtcEditText)rootView.findViewById(R.id.zip_code)).getText().toString();
            String city = ((HtcEditText)rootView.findViewById(R.id.city)).getText().toString();
            callbacks.setShippingFirstName(firstName);
            callbacks.setShippingLastName(lastName);
            callbacks.setStreetAddress(street);
            callbacks.setApartment(apartment);
            callbacks.setZipCode(zipCode);
            callbacks.setCity(city);
        }
    }

    /**
     * Commits the country button's label and its id. Unlike getCountryIndex, a label not found in
     * country_list falls back to index 0, so an empty label commits country_list[0] with
     * country_id_list[0].
     */
    private void commitCountry() {
        String countryString;
        countryString = ((HtcRimButton)rootView.findViewById(R.id.country_btn)).getText().toString();
        String[] strings = getResources().getStringArray(R.array.country_list);
        int[] ids = getResources().getIntArray(R.array.country_id_list);
        if (strings == null || ids == null) {
            return;
        }
        int index = 0;
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(countryString)) {
                index = i;
                break;
            }
        }
        //call commit method
        if (callbacks != null) {
            callbacks.setCountry(strings[index], ids[index]);
        }
    }

    /**
     * Commits the state label with its id from the current country's lists. An unknown label falls
     * back to the first state, while an unknown country gives null lists and commits nothing.
     */
    private void commitState() {
        String stateString = ((HtcRimButton)rootView.findViewById(R.id.state_btn)).getText().toString();
        int index = getCountryIndex();
        String[] strings = getStateNames(index);
        int[] ids = getStateIds(index);

        if (strings == null || ids == null) {
            return;
        }
        int stateIndex = 0;
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(stateString)) {
                stateIndex = i;
                break;
            }
        }

        //call commit method
        if (callbacks != null) {
            callbacks.setState(strings[stateIndex], ids[stateIndex]);
        }
    }

    /**
     * The parameter shadows the field: the null check uses the parameter while the lookups use the
     * field, so both must be the same view, as onCreateView passes.
     */
    private void setupViews(View rootView) {
        if (rootView == null) {
            return;
        }

        final HtcEditText firstName = (HtcEditText) this.rootView.findViewById(R.id.first_name);

        // The first name field takes focus and the keyboard is requested through
        // showKeyboardDelayed.
        firstName.requestFocus();
        showKeyboardDelayed(firstName);
        // The people search button gets an icon and a no-op listener but is hidden.
        final HtcImageButton searchPeople = (HtcImageButton) this.rootView.findViewById(R.id.search_people);
        searchPeople.setIconResource(R.drawable.icon_btn_people_light);
        searchPeople.setOnClickListener(new NoOpClickListener(this));
        searchPeople.setVisibility(View.GONE);

        ((HtcRimButton)this.rootView.findViewById(R.id.country_btn)).setOnClickListener(new CountryClickListener(this));
        ((HtcRimButton)this.rootView.findViewById(R.id.state_btn)).setOnClickListener(new OptionClickListener(this));

        // show the pinhole trademark only in fragment mode
        if (getDialog() == null) {
            HtcListItemSeparator trademark = (HtcListItemSeparator) rootView
                    .findViewById(R.id.print_pinhole_trademark);
            trademark.setSeparatorWithPowerBy();
            trademark.setIcon(0, R.drawable.icon_indicator_pinhole);
            trademark.setVisibility(View.VISIBLE);
        } else {
            HtcListItemSeparator trademark = (HtcListItemSeparator) rootView
                    .findViewById(R.id.print_pinhole_trademark);
            trademark.setVisibility(View.GONE);
        }

        // setup secure checkout
        TextView secureCheckoutText = (TextView)rootView.findViewById(R.id.secure_checkout_text);
        secureCheckoutText.setTextAppearance(rootView.getContext(), R.style.fixed_separator_primary_m);
        secureCheckoutText.setText(com.htc.lib1.cc.d.a.a.a(rootView.getContext(), getResources().getString(R.string.order_secure_checkout)));
        ImageView secureCheckoutImage = (ImageView)rootView.findViewById(R.id.secure_checkout_image);
        // The secure checkout image is tinted with the theme color from UiUtil.
        final int accentColor = UiUtil.getThemeColor(rootView.getContext());
        secureCheckoutImage.setColorFilter(accentColor);
    }

    /**
     * Fills the form from the callbacks' current values. State and country labels are set only
     * when non-empty, so an empty value keeps whatever the button already shows.
     */
    private void populateFields(View rootView) {
        if (rootView == null || callbacks == null) {
            return;
        }
        // Fill all fields from the current shipping information
        HtcEditText firstNameEdittext = (HtcEditText) rootView.findViewById(R.id.first_name);
        HtcEditText lastNameEdittext = (HtcEditText) rootView.findViewById(R.id.last_name);
        HtcEditText streetEdittext = (HtcEditText) rootView.findViewById(R.id.stress_addr);
        HtcEditText aptEdittext = (HtcEditText) rootView.findViewById(R.id.apartment);
        HtcEditText zipCodeEdittext = (HtcEditText) rootView.findViewById(R.id.zip_code);
        HtcEditText cityEdittext = (HtcEditText) rootView.findViewById(R.id.city);
        firstNameEdittext.setText(callbacks.getShippingFirstName());
        lastNameEdittext.setText(callbacks.getShippingLastName());
        streetEdittext.setText(callbacks.getStreetAddress());
        aptEdittext.setText(callbacks.getApartment());
        zipCodeEdittext.setText(callbacks.getZipCode());
        cityEdittext.setText(callbacks.getCity());
        HtcRimButton stateBtn = (HtcRimButton)this.rootView.findViewById(R.id.state_btn);
        HtcRimButton countryBtn = (HtcRimButton)this.rootView.findViewById(R.id.country_btn);
        String state = callbacks.getState();
        String country = callbacks.getCountry();
        if (!TextUtils.isEmpty(state)) {
            stateBtn.setText(state);
        }
        if (!TextUtils.isEmpty(country)) {
            countryBtn.setText(country);
        }
    }

    /**
     * Fills the six text fields from an AddressData, with poBox going into the apartment field.
     * Country and state are left as they are, and nothing reaches the callbacks until a pause or a
     * save.
     */
    public void fillFields(AddressData data) {
        if(rootView == null || data == null) {
            return;
        }
        ((HtcEditText)rootView.findViewById(R.id.first_name)).setText(data.firstName);
        ((HtcEditText)rootView.findViewById(R.id.last_name)).setText(data.lastName);
        ((HtcEditText)rootView.findViewById(R.id.stress_addr)).setText(data.street);
        ((HtcEditText)rootView.findViewById(R.id.apartment)).setText(data.poBox);
        ((HtcEditText)rootView.findViewById(R.id.zip_code)).setText(data.postcode);
        ((HtcEditText)rootView.findViewById(R.id.city)).setText(data.city);
    }

    private void addTextWatchers() {
        // Each of the five required fields gets its own watcher, which reports back to this
        // fragment through EmptyTextListener; the apartment has none.
        changedFieldCount = 0;
        HtcEditText firstName = (HtcEditText) this.rootView.findViewById(R.id.first_name);
        HtcEditText lastName = (HtcEditText) this.rootView.findViewById(R.id.last_name);
        HtcEditText street = (HtcEditText) this.rootView.findViewById(R.id.stress_addr);
        HtcEditText zipCode = (HtcEditText) this.rootView.findViewById(R.id.zip_code);
        HtcEditText city = (HtcEditText) this.rootView.findViewById(R.id.city);

        // add text watchers, counting input field is not empty
        firstName.addTextChangedListener(new EmptyTextWatcher(this));
        lastName.addTextChangedListener(new EmptyTextWatcher(this));
        street.addTextChangedListener(new EmptyTextWatcher(this));
        zipCode.addTextChangedListener(new EmptyTextWatcher(this));
        city.addTextChangedListener(new EmptyTextWatcher(this));
    }

    // Callback for EmptyTextListener
    @Override
    public void onTextNotEmpty() {
        // Save turns on only when the count reaches exactly 5, one for each watched field.
        changedFieldCount++;
        if (changedFieldCount == 5) {
            setSaveButtonEnabled(true);
        }
    }

    // Callback for EmptyTextListener
    @Override
    public void onTextEmpty() {
        // Any watched field becoming empty disables save at once, whatever the count.
        changedFieldCount--;
        setSaveButtonEnabled(false);
    }

    /**
     * Hides the keyboard, writes the snapshot back to the callbacks and notifies the caller
     * fragment through onTextEmpty, the same path onCancel takes, but it does not dismiss the
     * dialog itself.
     */
    final void dismissAndReturn() {
        if (rootView != null) {
            InputMethodManager inputMethodMgr = (InputMethodManager)rootView
                    .getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodMgr.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        pushDraftToCallbacks();
        Bundle bundle = this.getArguments();
        EmptyTextCallback target = null;
        String tag = "";
        if (bundle != null) {
            tag = bundle.getString("CALLER_FRAGMENT_TAG", "");
        }
        target = (EmptyTextCallback)getFragmentManager().findFragmentByTag(tag);
        if (target != null) {
            target.onTextEmpty();
        }
    }

    /**
     * Dismisses the progress dialog now if resumed; otherwise it flags the callbacks so that
     * onResume dismisses it.
     */
    public void dismissProgressDialog() {
        if (isResumed()) {
            dismissMessageDialog();
        } else if (callbacks != null) {
            callbacks.setIsNeedDismissProgressingDialog(true);
        }
    }

    /**
     * The three error dialog methods share one pattern: show the dialog now when resumed,
     * otherwise store its id in the callbacks for onResume to show and clear. Without callbacks
     * nothing happens.
     */
    public void showIncorrectAddressDialog() {
        if (callbacks != null) {
            if (isResumed()) {
                showDialog(R.id.alertdialog_id_incorrect_address, getTag());
            } else {
                callbacks.setDialogId(R.id.alertdialog_id_incorrect_address);
            }
        }
    }

    public void showNoNetworkDialog() {
        if (callbacks != null) {
            if (isResumed()) {
                showDialog(R.id.alertdialog_id_review_order_no_network, getTag());
            } else {
                callbacks.setDialogId(R.id.alertdialog_id_review_order_no_network);
            }
        }
    }

    public void showSystemErrorDialog() {
        if (callbacks != null) {
            if (isResumed()) {
                showDialog(R.id.alertdialog_id_place_order_system_error, getTag());
            } else {
                callbacks.setDialogId(R.id.alertdialog_id_place_order_system_error);
            }
        }
    }

    /**
     * Completes a save after verification, choosing the path by the tag the verification was
     * started with. An empty tag does nothing; every other tag ends by notifying the caller
     * fragment through onTextNotEmpty.
     */
    public void onAddressVerified(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            // Checkout step: replace this screen with PaymentFragment now, or, if not resumed, set
            // pendingPaymentReplace and flag the progress dismissal so that onResume does both.
            // The step indicator moves forward either way.
            if (tag.equals(FRAGMENT_TAG)) {
            	if (isResumed()) {
	            PaymentFragment pf = new PaymentFragment();
	            getFragmentManager().beginTransaction().replace(android.R.id.content, pf, PaymentFragment.paymentFragmentTag).addToBackStack(null).commit();
	            dismissMessageDialog();
            	} else {
	               	pendingPaymentReplace = true;
	               	if (callbacks != null) {
	               		callbacks.setIsNeedDismissProgressingDialog(true);
	               	}
            	}
                if (stepCallbacks != null) {
                    stepCallbacks.goNextCheckoutStep();
                }
            } else if (tag.equals(EDIT_DIALOG_TAG) || tag.equals(ADD_DIALOG_TAG)) {
            	if (callbacks != null) {
            		new Thread(new SaveShippingInfoTask(this, callbacks)).start();
            	}
            	Bundle bundle = this.getArguments();
            	getFragmentManager();
            	String callerTag = "";
            	if (bundle != null) {
            		callerTag = bundle.getString("CALLER_FRAGMENT_TAG", "");
            	}
            	if (rootView != null) {
	                InputMethodManager inputMethodMgr = (InputMethodManager)rootView
	                        .getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
	                inputMethodMgr.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            	}
                ((HtcAlertDialog)getDialog()).dismiss();
            	if (callerTag.equals(ReviewOrderFragment.reviewOrderTag)) {
            		if (callbacks != null) {
            			callbacks.updatePriceByShippingAddress();
            		}
            	} else if (callerTag.equals(RecentShippingAddressFragment.recentUseShippingAddressTag)) {
            		if (isResumed()) {
            			dismissMessageDialog();
            		} else if (callbacks != null) {
                        callbacks.setIsNeedDismissProgressingDialog(true);
            		}
            	} else {
            		Log.e("PrintStudio", "verifyAddressReady, another fragment");
            	}
            }

            // Runs for every non-empty tag, including FRAGMENT_TAG, where the caller tag may be
            // empty so that no target is found.
            Bundle bundle = this.getArguments();
            EmptyTextCallback target = null;
            String tag2 = "";
            if (bundle != null) {
                tag2 = bundle.getString("CALLER_FRAGMENT_TAG", "");
            }
            target = (EmptyTextCallback)getFragmentManager().findFragmentByTag(tag2);
            if (target != null) {
                target.onTextNotEmpty();
            }
        }
    }
}
