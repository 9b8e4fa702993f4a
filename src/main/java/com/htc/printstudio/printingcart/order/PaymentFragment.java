/*
 * Collects credit card details either as a full-screen checkout step or inside an alert dialog,
 * and getDialog() being null is the test that selects checkout-step mode throughout. The hosting
 * activity stores the card fields through PaymentInfoHost. Card type, month and year are pushed to
 * it as soon as they are picked, while the name, number and security code text is pushed on pause,
 * on back, or on a validated submit. In dialog mode a snapshot of the host's values is taken at
 * creation and written back on cancel, so cancelling reverts any edits. Submit is enabled only
 * while all three text fields hold text, and a successful submit either moves on to the next
 * checkout step or dismisses the dialog and notifies the caller fragment found by tag.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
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
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;
import com.htc.printstudio.base.BaseFragment;
import com.htc.printstudio.datamodel.PaymentInfo;
import com.htc.printstudio.util.PrintUtils;
import com.htc.printstudio.util.UiUtil;
import com.stripe.android.model.Card;

import java.util.Calendar;

public class PaymentFragment extends BaseFragment implements EmptyTextListener{

	/**
	 * Root of the inflated payment page in either mode; every form field lookup goes through it.
	 */
	private View rootView = null;
	/**
	 * Activity that holds the card fields; set in onAttach and cleared in onDetach, which is why
	 * calls on it are wrapped in null checks.
	 */
	private PaymentInfoHost controller;
	private CheckoutStepCallbacks checkoutController;	// for Review Order step in process of checkout
	
	/**
	 * Tag used when the fragment runs as a checkout step; onPause saves the form when the fragment
	 * carries this tag, and error alerts are shown under it.
	 */
	public static String paymentFragmentTag = "TAG_PAYMENT_FRAGMENT";
    public static String paymentEditDialogFragmentTag = "TAG_PAYMENT_EDIT_DIALOG_FRAGMENT";
    /**
     * Bundle key for the dialog-mode snapshot, so the snapshot survives recreation of the
     * fragment.
     */
    private static String paymentInfoRestoreKey = "PRINT_PAYMENT_INFO_FOR_RESTORE_KEY";
    /**
     * Read in fillSecurityFields: when true, dialog mode keeps the security code view's own saved
     * state, while checkout-step mode turns that off and refills the code from the host.
     */
    private static boolean securityCodeSaveEnabled = true;
    
    /**
     * Expected lengths for the current card type: 3 and 16 by default, 4 and 15 for American
     * Express; they size the input filters and drive the exact-length checks in validateCardInput.
     */
    private int securityCodeLength = 3;
    private int cardNumberLength = 16;
    
    /**
     * Host values captured when the dialog is created or restored from the bundle;
     * restorePaymentInfo writes them back on cancel.
     */
    private PaymentInfo paymentInfo = null; 
    
    private final int defaultSecurityCodeLength = 3;

	/**
	 * Indexed both by Calendar.MONTH, which is 0-based, and by the month picker's selection index.
	 */
	public final static String[] expirationMonths = new String[] {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
	public final static String[] expirationYears;
	static {
	    // Eleven years starting at the current year when the class loads, so a current year Y
	    // gives Y through Y+10.
	    final int numberOfExpYears = 11;
	    expirationYears = new String[numberOfExpYears];
	    for (int i = 0; i < numberOfExpYears; ++i) {
	        expirationYears[i] = Integer.toString(Calendar.getInstance().get(Calendar.YEAR)+i);
	    }
	}
	
	/**
	 * Factory Methods
	 */
	public static PaymentFragment newInstance(String callerTag) {
    	// The caller tag is kept in the arguments so onCancel, onNextPressed and cancelAndDismiss
    	// can find the caller fragment by tag and report the step's outcome to it.
    	PaymentFragment fragment = new PaymentFragment();
    	
        Bundle args = new Bundle();
        args.putString("CALLER_FRAGMENT_TAG", callerTag);
        fragment.setArguments(args);
        
        return fragment;
    }
	
	@Override	
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
    	// The activity must implement both PaymentInfoHost and CheckoutStepCallbacks; if either
    	// cast fails, the attach throws.
    	try {
    		controller = (PaymentInfoHost)activity;
    		checkoutController = (CheckoutStepCallbacks)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PaymentInfoController");
        }    	
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// After recreation the original snapshot comes back from the bundle, so
    	// snapshotPaymentInfo keeps it instead of capturing host values that were already edited.
    	if (savedInstanceState != null) {
    		paymentInfo = savedInstanceState.getParcelable(paymentInfoRestoreKey);
    	}
    	snapshotPaymentInfo();	    	
    	
    	final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because the dialog hosts it; onCreateView then wires this same
        // view and returns null for it.
        rootView = inflater.inflate(R.layout.specific_payment_page, null);
        
        final Context context = getActivity();
    	final Resources res = context.getResources();
        final HtcAlertDialog dialog = new HtcAlertDialog.Builder(context)                
    		.setTitle(res.getString(R.string.payment_dialog_title))
            .setView(rootView)
            .setOnKeyListener(new BackKeyListener(this))
            .setNegativeButton(res.getString(R.string.va_cancel), new CancelClickListener(this))
            .setPositiveButton(res.getString(R.string.va_save), null)
            .create();	            
        
        dialog.setOnActionModeChangedListener(new ActionModeConfigurer(this));
    	
        // Makes the dialog non-cancelable, so closing goes through the buttons rather than a
        // system cancel.
        this.setCancelable(false);
        return dialog; 
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// Checkout-step mode: the layout is inflated here, and the action bar gets the title, the
		// step indicator and the back and continue handling.
		if (getDialog() == null) {
			rootView = inflater.inflate(R.layout.specific_payment_page, container, false);						
			
			if (actionBarListener != null) {
				actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.payment_title));
				if (checkoutController != null) {
					actionBarListener.setActionBarSecondaryText(checkoutController.getStepIndicator());
				}
				actionBarListener.enableBackupKey(new ContinueClickListener(this)); 
				actionBarListener.enableBackPressedHandleByFragment();
			}			
		}
		
		// Both modes reach this point with rootView set, because in dialog mode onCreateDialog has
		// already run and inflated it.
		setupButtons(rootView);
        setupViewDefaults(rootView);
        addTextWatchers();
        // A dialog gets its content from onCreateDialog, so no view is returned in that mode.
        return (getDialog() == null) ? rootView : null;
	}	
	
	@Override
    public void onStart() {
        super.onStart();
        
        // The positive button listener is set here, after the dialog has been created, so that
        // a click on it does not dismiss the dialog automatically; the listener decides what to do.
        HtcAlertDialog d = (HtcAlertDialog)getDialog();
        if (d != null) {
            d.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new SubmitClickListener(this));
        }
        
        // Fields are filled in onStart, after the views exist, and the submit state is then
        // recomputed from the text now present.
        fillSecurityFields(rootView);
        checkFieldsFilled();
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// Only dialog mode has a snapshot to keep; the checkout step keeps its values in the host
    	// through saveFormInput.
    	if (getDialog() != null) {
    		if (paymentInfo != null) {
        		outState.putParcelable(paymentInfoRestoreKey, paymentInfo);
        	}
    	}
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    	// Saves the text fields into the host when shown as a dialog or when running as the
    	// checkout step under paymentFragmentTag; under any other tag nothing is saved.
    	if ((getDialog() != null)||paymentFragmentTag.equals(this.getTag())) {    		
    		this.saveFormInput();
    	}
    }
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		
        if (rootView != null) {
			// hide keyboard
			InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0); 				
        }
        // Cancel reverts the host to the snapshot taken when the dialog opened, then tells the
        // caller that the step was cancelled.
        restorePaymentInfo();
        
        Bundle args = getArguments();
		// Without arguments the tag is empty. The cast requires any fragment found under the tag
		// to implement CheckoutStepListener, or a ClassCastException is thrown.
		String callerTag = (args != null)? args.getString("CALLER_FRAGMENT_TAG", "") : "";
		CheckoutStepListener fragment = (CheckoutStepListener)(getFragmentManager().findFragmentByTag(callerTag));
		if ( fragment != null ) {
			fragment.onCheckoutStepCancelled();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Cleared so that later callbacks fall into the null checks instead of calling a detached
		// activity.
		controller = null;
		checkoutController = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// The text is pushed to the host first and the step then goes back. Only after that is the
		// security code blanked, in both the host and the field, so the step being left keeps no
		// code.
		this.saveFormInput(); 
		if (checkoutController != null) {
			checkoutController.goBackCheckoutStep();
		}
		if (controller != null) {
			controller.setCreditCardSecurityCode("");
		}
		
		if (rootView != null) {
			HtcEditText cardSecurityCodeField = (HtcEditText)rootView.findViewById(R.id.payment_security_code);
			if (cardSecurityCodeField != null) {
				cardSecurityCodeField.setText("");
			}			
		}
		
		hideKeyboard();
		
		// Leaves this step, then hands back-press handling back to the action bar owner.
		getFragmentManager().popBackStack();				
		if (actionBarListener != null) {
			actionBarListener.disableBackPressedHandleByFragment();
		}
	}
	
    /**
     * Each picker button gets its own listener bound to this fragment; onChoiceSelected switches
     * on these same button ids.
     */
    protected void setupButtons(View root) {
    	if (root != null) {
    		HtcRimButton paymentCardTypeButton = (HtcRimButton)root.findViewById(R.id.payment_card_type);
    		final CardTypeClickListener cardTypeButtonListener = new CardTypeClickListener(this);
    		paymentCardTypeButton.setOnClickListener(cardTypeButtonListener);
    		
    		HtcRimButton paymentCardExpMonthButton = (HtcRimButton)root.findViewById(R.id.payment_expiration_month);
    		final ExpirationMonthClickListener expMonthListener = new ExpirationMonthClickListener(this);
    		paymentCardExpMonthButton.setOnClickListener(expMonthListener);
    		
    		HtcRimButton paymentCardExpYearButton = (HtcRimButton)root.findViewById(R.id.payment_expiration_year);
    		final ExpirationYearClickListener expYearListener = new ExpirationYearClickListener(this);
    		paymentCardExpYearButton.setOnClickListener(expYearListener);
    		
    		HtcImageButton cardSecurityHintButton = (HtcImageButton)root.findViewById(R.id.payment_security_hint);
    		final SecurityHintClickListener securityHintListener = new SecurityHintClickListener(this);
    		cardSecurityHintButton.setOnClickListener(securityHintListener);
    		cardSecurityHintButton.setIconResource(R.drawable.icon_btn_help_light);
    	}
    }    
    
    /**
     * Empty host values are replaced with defaults (Visa, the current month and the current year)
     * and written back to the host, so later reads from the host see the same values the buttons
     * show.
     */
    protected void setupViewDefaults(View root) {
    	if (root != null) {
    		HtcRimButton cardTypeButton = (HtcRimButton)root.findViewById(R.id.payment_card_type);
    		HtcRimButton expirationMonthButton = (HtcRimButton)root.findViewById(R.id.payment_expiration_month);
    		HtcRimButton expirationYearButton = (HtcRimButton)root.findViewById(R.id.payment_expiration_year);
    		
    		if (controller != null) {
	    		String cardType = controller.getCreditCardType();
	    		String expirationMonth = controller.getCreditCardExpirationMonth();
	    		String expirationYear = controller.getCreditCardExpirationYear();
	    		if (TextUtils.isEmpty(cardType)) {
	    			cardType = this.getResources().getString(R.string.payment_credit_card_visa);
	    			controller.setCreditCardType(cardType);
	    		}
	    		cardTypeButton.setText(cardType);
	    		if (TextUtils.isEmpty(expirationMonth)) {
	    			Calendar cal = Calendar.getInstance();
	    			// Calendar.MONTH is 0-based, so the third month gives index 2 and the label
	    			// "03".
	    			expirationMonth = expirationMonths[cal.get(Calendar.MONTH)];
	    			controller.setCreditCardExpirationMonth(expirationMonth);
	    		}
	    		expirationMonthButton.setText(expirationMonth);
	    		if (TextUtils.isEmpty(expirationYear)) {
	    			// This matches expirationYears[0], the first entry the year picker offers.
	    			expirationYear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
	    			controller.setCreditCardExpirationYear(expirationYear);
	    		}
	    		expirationYearButton.setText(expirationYear);
    		}  
    		
    		HtcListItem securityCodeLayout = (HtcListItem)root.findViewById(R.id.payment_security_code_layout);
    		securityCodeLayout.setLastComponentAlign(true);
    		
    		// The trademark separator is shown only in checkout-step mode and is hidden in the
    		// dialog.
    		if (getDialog() == null) {
        		HtcListItemSeparator pinholeSeparator = (HtcListItemSeparator)root.findViewById(R.id.print_pinhole_trademark);
        		pinholeSeparator.setSeparatorWithPowerBy();
        		pinholeSeparator.setIcon(0, R.drawable.icon_indicator_pinhole);
	    		pinholeSeparator.setVisibility(View.VISIBLE);
    		} else {
    			HtcListItemSeparator pinholeSeparator = (HtcListItemSeparator)root.findViewById(R.id.print_pinhole_trademark);
    			pinholeSeparator.setVisibility(View.GONE);
    		}

    		TextView secureCheckoutText = (TextView)root.findViewById(R.id.secure_checkout_text);
    		secureCheckoutText.setTextAppearance(root.getContext(), R.style.fixed_separator_primary_m);
    		
    		secureCheckoutText.setText(com.htc.lib1.cc.d.a.a.a(root.getContext(), getResources().getString(R.string.order_secure_checkout)));
    		
    		ImageView secureCheckoutImage = (ImageView)root.findViewById(R.id.secure_checkout_image);
    		secureCheckoutImage.setColorFilter(UiUtil.getThemeColor(root.getContext()));
    	}
    }
    
    /**
     * Fills the name, security code and card number from the host, focuses the name field with a
     * delayed keyboard, and sets the length filters for the current card type.
     */
    protected void fillSecurityFields(View root) {
    	if (root != null && controller != null) {
    		String creditCardOwerName = controller.getCreditCardOwnerName();
    		String creditCardSecurityCode = controller.getCreditCardSecurityCode();
    		String creditCardNum = controller.getRealCreditCardNum();
    		
    		HtcEditText creditCardNameField = (HtcEditText)root.findViewById(R.id.payment_card_name);
    		creditCardNameField.setText(creditCardOwerName);
    		creditCardNameField.requestFocus();
    		showKeyboardDelayed(creditCardNameField);
    		
    		HtcEditText creditCardSecurityCodeField = (HtcEditText)root.findViewById(R.id.payment_security_code);    		
    		// Dialog mode turns state saving on and keeps any text the view already has, resetting
    		// only an empty field. Checkout-step mode turns saving off and writes the host's code
    		// in.
    		if (securityCodeSaveEnabled) {
    			if (getDialog() != null) {
    				creditCardSecurityCodeField.setSaveEnabled(true);
    				Editable editText = creditCardSecurityCodeField.getEditableText();
    				String currentText = (editText != null)? editText.toString() : null;
    				if (TextUtils.isEmpty(currentText)) {
    					creditCardSecurityCodeField.setText("");
    				}
    			} else {
    				creditCardSecurityCodeField.setSaveEnabled(false);
    				creditCardSecurityCodeField.setText(creditCardSecurityCode);
    			}
    		} else {
    			creditCardSecurityCodeField.setText(creditCardSecurityCode);
    		}
    		// American Express uses a 4-digit code and a 15-digit number, and every other type
    		// uses 3 and 16; onChoiceSelected repeats this rule when the type changes.
    		if (getResources().getString(R.string.payment_credit_card_american_express).equals(controller.getCreditCardType())) {
    			securityCodeLength = 4;
    			cardNumberLength = 15;
    		} else {
    			securityCodeLength = defaultSecurityCodeLength;
    			cardNumberLength = 16;
    		}
    		// A new filter array replaces the previous one, so the limit follows the current type;
    		// validateCardInput still rejects any length that does not match.
    		creditCardSecurityCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(securityCodeLength)});
    		
    		HtcEditText creditCardNumField = (HtcEditText)root.findViewById(R.id.payment_card_num);
    		creditCardNumField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cardNumberLength)});
    		if (securityCodeSaveEnabled) {
    			creditCardNumField.setText(creditCardNum);
    		} else {
    			creditCardNumField.setText(creditCardNum);
    		}
    		
    		creditCardNumField.setCustomSelectionActionModeCallback(new CardNumberSelectionCallback(this));
    		creditCardSecurityCodeField.setCustomSelectionActionModeCallback(new CardNumberSelectionCallback(this));
    	}
    }

    /**
     * Captures the host's values only once: a snapshot already restored from the bundle or taken
     * earlier is kept. It reads the real card number, the same getter that fills the number field.
     */
    private void snapshotPaymentInfo() {
    	if ((controller != null) && (paymentInfo == null)) {
    		paymentInfo = new PaymentInfo (
    				controller.getCreditCardType(), 
    				controller.getCreditCardOwnerName(),
    				controller.getRealCreditCardNum(),
    				controller.getCreditCardExpirationMonth(),
    				controller.getCreditCardExpirationYear(),
    				controller.getCreditCardSecurityCode());   		
    	}
    }
    
    private void restorePaymentInfo() {
    	// Does nothing without a snapshot, which happens when the controller was null at creation;
    	// otherwise all six fields are written back and then applied to the order.
    	if ((controller != null) && (paymentInfo != null)) {
    		controller.setCreditCardOwnerName(paymentInfo.getName());
    		controller.setCreditCardSecurityCode(paymentInfo.getSecurityCode());
    		controller.setCreditCardNum(paymentInfo.getCardNumber());
    		controller.setCreditCardType(paymentInfo.getCardType());
    		controller.setCreditCardExpirationMonth(paymentInfo.getExpirationMonth());
    		controller.setCreditCardExpirationYear(paymentInfo.getExpirationYear());
    		controller.applyPaymentInfoToOrder();
    	}
    }
    
    /**
     * Only the three text fields are read here. Card type, month and year reach the controller as
     * soon as they are picked in onChoiceSelected.
     */
    private void saveFormInput() {
    	if ((controller != null) && (rootView != null)) {
    		HtcEditText name = (HtcEditText)rootView.findViewById(R.id.payment_card_name);
    		String creditCardName = name.getText().toString();
    		HtcEditText num = (HtcEditText)rootView.findViewById(R.id.payment_card_num);
    		String creditCardNum = num.getText().toString();
    		HtcEditText code = (HtcEditText)rootView.findViewById(R.id.payment_security_code);
    		String creditCardSecurityCode = code.getText().toString();
    		// The text goes to the host unvalidated; validation happens only on submit in
    		// onNextPressed.
    		controller.setCreditCardOwnerName(creditCardName);
    		controller.setCreditCardSecurityCode(creditCardSecurityCode);
    		controller.setCreditCardNum(creditCardNum);
    		controller.applyPaymentInfoToOrder();
    	}
    }
    
	@Override
	public void onNextPressed() {
		super.onNextPressed();
		
		if ((controller == null) || (rootView == null)) {
    		return;
    	}
		HtcEditText name = (HtcEditText)rootView.findViewById(R.id.payment_card_name);
		String creditCardName = name.getText().toString();
		HtcEditText num = (HtcEditText)rootView.findViewById(R.id.payment_card_num);
		String creditCardNum = num.getText().toString();
		HtcEditText code = (HtcEditText)rootView.findViewById(R.id.payment_security_code);
		String creditCardSecurityCode = code.getText().toString();
		// On failure nothing is written, so the host keeps its earlier values; any error alert has
		// already been shown by validateCardInput.
		if (validateCardInput(creditCardName, creditCardNum, creditCardSecurityCode, controller.getCreditCardType(), 
				controller.getCreditCardExpirationMonth(), controller.getCreditCardExpirationYear())){
			controller.setCreditCardOwnerName(creditCardName);
			controller.setCreditCardSecurityCode(creditCardSecurityCode);
			controller.setCreditCardNum(creditCardNum);
			controller.applyPaymentInfoToOrder();
			
			// Checkout-step mode: without a network connection an alert is shown and the user
			// stays on this step. If the activity is null, the network check is skipped and the
			// step moves on.
			if (getDialog() == null) {
	    		Activity activity = this.getActivity();
	        	if (activity != null && !PrintUtils.isNetworkConnected(activity)) {
	        		this.showDialog(R.id.alertdialog_id_review_order_no_network, paymentFragmentTag); 
	        	} else {
		        	if (actionBarListener != null) {
		    			actionBarListener.disableBackPressedHandleByFragment();
		    		}
		        	// ReviewOrderFragment replaces the content and is put on the back stack, so
		        	// back returns here; the host's step indicator then advances.
		        	getFragmentManager().beginTransaction()
				    .replace(android.R.id.content, new ReviewOrderFragment(), ReviewOrderFragment.reviewOrderTag)
				    .addToBackStack(null)
				    .commit();
		        	if (checkoutController != null) {
		        		checkoutController.goNextCheckoutStep();
		        	}
	        	}   	    		        	
	    	} else {	    		
	    		Bundle args = getArguments();
	    		String callerTag = (args != null)? args.getString("CALLER_FRAGMENT_TAG", "") : "";
		 		// In dialog mode the caller hears onCheckoutStepStarted. The dialog is then
		 		// dismissed rather than cancelled, so the snapshot restore in onCancel does not
		 		// run and the saved values stand.
		 		CheckoutStepListener fragment = (CheckoutStepListener)(getFragmentManager().findFragmentByTag(callerTag));
		 		if ( fragment != null ) {
		 			fragment.onCheckoutStepStarted();
		 		}
		 		       		  	    		
	    		if (rootView != null) {
	    			// hide keyboard
	    			InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    			imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0); 				
	            }	    		
				
	    		HtcAlertDialog d = (HtcAlertDialog)getDialog();
	    		d.dismiss();	    		        		    		
	    	}      			
		}
	}
	
	@Override
	public void onChoiceSelected(int itemId, DialogInterface dialog, int which) {
		switch (itemId) {
			case R.id.payment_card_type: 
				int cardTypeIndex = which;
				if (rootView != null) {
					TypedArray ta = getResources().obtainTypedArray(R.array.payment_credit_card_type_list);
					int cardType = -1;
					if (ta != null) {
						// An entry without a resource id yields -1 and is ignored, leaving the
						// button, the host and the filters unchanged.
						cardType = ta.getResourceId(cardTypeIndex, -1);
						// Recycled right after the single read, since the id is all that is
						// needed.
						ta.recycle();
					}
					if ( cardType > 0) {
						HtcRimButton cardTypeButton = (HtcRimButton)rootView.findViewById(R.id.payment_card_type);
						cardTypeButton.setText(cardType);
						if (controller != null) {
							controller.setCreditCardType(getResources().getString(cardType));
						}

						HtcEditText creditCardSecurityCodeField = (HtcEditText)rootView.findViewById(R.id.payment_security_code);
						// Reapplies the length rule from fillSecurityFields for the new type; for
						// example, picking American Express allows a 4-digit code and a 15-digit
						// number.
						if (getResources().getString(R.string.payment_credit_card_american_express).equals(controller.getCreditCardType())) {
			    			securityCodeLength = 4;
			    			cardNumberLength = 15;
			    		} else {
			    			securityCodeLength = defaultSecurityCodeLength;
			    			cardNumberLength = 16;
			    		}
						creditCardSecurityCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(securityCodeLength)});

						HtcEditText creditCardNumField = (HtcEditText)rootView.findViewById(R.id.payment_card_num);
			    		creditCardNumField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cardNumberLength)});
					}
				}
				break;
			case R.id.payment_expiration_month:
				int expMonthIndex = which;
				if (rootView != null) {
					HtcRimButton expirationMonthButton = (HtcRimButton)rootView.findViewById(R.id.payment_expiration_month);
					// For example, which = 0 shows and stores "01".
					expirationMonthButton.setText(expirationMonths[expMonthIndex]);
					if (controller != null) {
						controller.setCreditCardExpirationMonth(expirationMonths[expMonthIndex]);
					}
				}
				break;
				
			case R.id.payment_expiration_year:
				int expYearIndex = which;
				if (rootView != null) {
					HtcRimButton expirationYearButton = (HtcRimButton)rootView.findViewById(R.id.payment_expiration_year);
					// For example, which = 0 shows and stores the current year.
					expirationYearButton.setText(expirationYears[expYearIndex]);
					if (controller != null) {
						controller.setCreditCardExpirationYear(expirationYears[expYearIndex]);
					}
				}
				break;
		}
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
         super.onCreateOptionsMenu(menu, inflater);
         // The action bar item is recomputed whenever the menu is rebuilt, so it matches the text
         // already in the fields.
         checkFieldsFilled();
    }
	
	/**
	 * Enables submit only when all three text fields hold text; it runs on start and on menu
	 * creation, while the text watchers update it during typing.
	 */
	private void checkFieldsFilled() {
		HtcEditText creditCardNameField = (HtcEditText)rootView.findViewById(R.id.payment_card_name);
		HtcEditText creditCardNumField = (HtcEditText)rootView.findViewById(R.id.payment_card_num);
		HtcEditText creditCardSecurityCodeField = (HtcEditText)rootView.findViewById(R.id.payment_security_code);
		if (creditCardNameField.getText().length() == 0 || creditCardNumField.getText().length() == 0 || creditCardSecurityCodeField.getText().length()==0) {
			setSubmitEnabled(false);
		} else {
			setSubmitEnabled(true);
		}
	}
	
	/**
	 * Dialog mode toggles the dialog's positive button, while checkout-step mode toggles the
	 * action bar's end item through the listener.
	 */
	private void setSubmitEnabled(boolean enabled) {
		HtcAlertDialog d = (HtcAlertDialog)getDialog();
		if (d == null) {
			if (actionBarListener != null) {
				actionBarListener.setEnableActionBarItemTextWithButtonViewInEndView(enabled);
			}
		} else {
		    d.getButton(Dialog.BUTTON_POSITIVE).setEnabled(enabled);
		}
	}
	
	/**
	 * Empty input returns false without an alert. A length that differs from the type's expected
	 * length, or a failed check on the library's Card, shows the incorrect-card alert and returns
	 * false. For example, 16 digits with American Express fail the first length check, because
	 * cardNumberLength is 15.
	 */
	private boolean validateCardInput(String name, String cardNum, String code, String cardType, String monthString, String yearString) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code) || TextUtils.isEmpty(cardNum)) {
			return false;
		}
		if (cardNum.length() != cardNumberLength) {
			this.showDialog(R.id.alertdialog_id_incorrect_creditcard_info, paymentFragmentTag);
			return false;
		}
		if (code.length() != securityCodeLength) {
			this.showDialog(R.id.alertdialog_id_incorrect_creditcard_info, paymentFragmentTag);
			return false;
		}
		// Month and year are digit strings from the pickers or the defaults, so "03" parses to 3
		// and the year string parses to its full year.
		Card card = new Card.Builder(cardNum, Integer.valueOf(monthString), Integer.valueOf(yearString), code)
	    .name(name)
	    .type(cardType)
	    .build();
		// The library card checks cover the number, the expiry date and the security code; any
		// failure rejects the input.
		if (!card.validateCard()) {
			if (!card.validateNumber()) {
				this.showDialog(R.id.alertdialog_id_incorrect_creditcard_info, paymentFragmentTag);				
			} else if (!card.validateExpiryDate()) {
				this.showDialog(R.id.alertdialog_id_incorrect_creditcard_info, paymentFragmentTag);
			} else if (!card.validateCVC()) {
				this.showDialog(R.id.alertdialog_id_incorrect_creditcard_info, paymentFragmentTag);
			} else {
				this.showDialog(R.id.alertdialog_id_incorrect_creditcard_info, paymentFragmentTag);
			}
			return false;
		}
		return true;
		
	}
	
	/**
	 * Incremented by onTextNotEmpty and decremented by onTextEmpty, and reset to 0 whenever the
	 * watchers are added.
	 */
	private int filledFieldCount = 0;
	private void addTextWatchers() {
		filledFieldCount = 0;
		final HtcEditText creditCardNameField = (HtcEditText)rootView.findViewById(R.id.payment_card_name);
		final HtcEditText creditCardNumField = (HtcEditText)rootView.findViewById(R.id.payment_card_num);
		final HtcEditText creditCardSecurityCodeField = (HtcEditText)rootView.findViewById(R.id.payment_security_code);
		// Each field gets its own watcher, which reports back to this fragment through
		// EmptyTextListener.
		creditCardNameField.addTextChangedListener(new EmptyTextWatcher(this));
		creditCardNumField.addTextChangedListener(new EmptyTextWatcher(this));
		creditCardSecurityCodeField.addTextChangedListener(new EmptyTextWatcher(this));
	}
	
	@Override
	public void onTextNotEmpty() {
		 filledFieldCount++;
		 // Only an exact count of 3 enables submit, for example after name, number and code each
		 // report text once.
		 if (filledFieldCount==3) {
		 	setSubmitEnabled(true);
		 }
	}

	@Override
	public void onTextEmpty() {
		// Any field reporting empty disables submit at once, whatever the count is.
		filledFieldCount--;			
		setSubmitEnabled(false);			
	}

	/**
	 * Negative-button path: it hides the keyboard and reverts the host to the snapshot. Unlike
	 * onCancel, it tells the caller the step finished rather than that it was cancelled.
	 */
	final void cancelAndDismiss() {
        if (rootView != null) {
			// hide keyboard
			InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0); 				
        }
        restorePaymentInfo();
        
        Bundle args = getArguments();
		String callerTag = (args != null)? args.getString("CALLER_FRAGMENT_TAG", "") : "";
		CheckoutStepListener fragment = (CheckoutStepListener)(getFragmentManager().findFragmentByTag(callerTag));
		if ( fragment != null ) {
			fragment.onCheckoutStepFinished();
		}
    }	
}
