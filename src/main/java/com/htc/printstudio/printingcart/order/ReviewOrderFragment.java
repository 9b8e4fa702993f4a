/*
 * Shows the last checkout step, where the user reviews and places an order: a row for each product
 * with preview, color, unit price and quantity, then subtotal, discounts, shipping, tax, total,
 * the card summary, the shipping address, the delivery estimate, the e-mail and the promo code.
 * The host activity supplies all data and carries out every request through five callback
 * interfaces, which are cast in onAttach and cleared in onDetach. Replies come back through public
 * methods such as refreshViews, showCouponApplied, onPriceUpdateResult and showOrderSuccess. A
 * reply can arrive while the fragment is paused, so these methods store pending work in the host
 * (a dismiss-progress flag, a dialog id, a back-to-payment flag) and onResume carries it out.
 * Product rows are tagged with their list index, and all later updates find a row with
 * findViewWithTag.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;
import com.htc.printstudio.base.ActionBarDialogFragment;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.editpage.EditPageDataFragment;
import com.htc.printstudio.htcaccount.HtcAccountManager;
import com.htc.printstudio.util.UiUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts on checkout step events from the host to refresh the card summary, and on empty or
 * non-empty text events to refresh the shipping name and address.
 */
public class ReviewOrderFragment extends ActionBarDialogFragment implements CheckoutStepListener,EmptyTextCallback
{
	/**
	 * Tag passed with every progress and alert dialog this fragment shows, and the tag the host
	 * can use to find it.
	 */
	public static String reviewOrderTag = "TAG_REVIEWORDER_FRAGMENT";

	/**
	 * Created in onAttach and nulled in onDetach; onResume, onPause and dismissProgressStayOnPage
	 * use it to check whether the account is still present.
	 */
	private HtcAccountManager htcAccountManager;
	
	HtcAutoCompleteTextView emailAddressEdit;
	private HtcListItem2LineText paymentDataItem;

	private LinearLayout productListLayout;
	private TextView shippingCountText;
	private TextView taxCountText;
	private LinearLayout couponLayout;
	private TextView couponValue;
	private LinearLayout holidaySaleDiscountLayout;
	private TextView holidaySaleDiscountValue;
	private TextView subTotalText;
	private TextView totalText;
	private TextView shippingNameText;
	private TextView shippingAddressText;
	private TextView etdDateText;
	
	private HtcRimButton placeOrderButton;
	private TextView promoCodeNotValidText;
	HtcRimButton applyButton;
	HtcEditText promoCodeEdit;
	private LinearLayout promoCodeLayout;
	OrderCallbacks reviewOrderCallbacks;
	private PaymentInfoHost creditCardCallbacks;
	private ShippingCallbacks checkoutCallbacks;
	SecurityCheckoutListener navigationCallbacks;
	private CheckoutStepCallbacks checkoutStepCallbacks;
	/**
	 * Taken from the host in onCreateView; the position of each product in this list is also the
	 * tag of its row in productListLayout.
	 */
	List<Product> products;
	
	/**
	 * One builder is reused by every method that formats text, and each use clears it first, so a
	 * result must be taken with toString before the next method uses it.
	 */
	private StringBuilder amountBuilder = new StringBuilder();
	/**
	 * Always two decimals: 12f formats as "12.00" and 4.5f as "4.50".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	/**
	 * Width from UiUtil.getControlWidth, given to the edit-shipping button layout in onCreateView.
	 */
	private int shippingInfoWidth = 0;
	/**
	 * Pixel margins read from dimension resources in onCreateView; the promo code layout and
	 * quantity buttons use them, so they must be loaded before the first row is built.
	 */
	private int marginSmall = 0;
	private int marginLarge = 0;
	private int marginMedium = 0;
	
	Handler handler = new Handler();
	
	/**
	 * Holds "$" until onCreateView replaces it with the first product's symbol; only the order
	 * amounts use it, not the unit price of each row.
	 */
	private String currencySymbol = "$";
	
	/**
	 * Casts the activity to all five callback interfaces. If any one is not implemented, a
	 * ClassCastException is thrown naming ReviewOrderCallbacks, whichever interface failed. With a
	 * null activity every callback and the account manager stay null.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		if (null != activity)
		{
			try
			{
				// Instantiate the ReviewOrderCallbacks so we can send events to the host
				reviewOrderCallbacks = (OrderCallbacks) activity;
				creditCardCallbacks = (PaymentInfoHost) activity;
				checkoutCallbacks = (ShippingCallbacks) activity;
				navigationCallbacks = (SecurityCheckoutListener) activity;
				checkoutStepCallbacks = (CheckoutStepCallbacks) activity;
			}
			catch (ClassCastException e)
			{
				// The activity doesn't implement the interface, throw exception
				throw new ClassCastException(activity.toString()
						+ " must implement ReviewOrderCallbacks");
			}
			
			//get htc account manager
			htcAccountManager = new HtcAccountManager(activity);
		}
	}
	
	/**
	 * Asks for a price estimate only on first creation, since a non-null saved state means the
	 * fragment is being recreated. The progress dialog is shown before the request so that the
	 * reply handlers have a dialog to dismiss.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Request a price estimate on first creation
		if (null != reviewOrderCallbacks)
		{
			if (null == savedInstanceState)
			{
				showMessageDialog(R.id.progressdialog_id_esitimate,
				        reviewOrderTag);
				reviewOrderCallbacks.estimatePrice();
			}
		}
	}

	/**
	 * Sets the action bar title and step text and sends the back key to this fragment. Most of the
	 * view setup runs only when the order callbacks exist; without them the amount and row fields
	 * stay null, and the update methods skip null views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (null != actionBarListener)
		{
			actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.review_order_title));
			if (null != checkoutStepCallbacks)
			{
				actionBarListener.setActionBarSecondaryText(checkoutStepCallbacks.getStepIndicator());
			}
			actionBarListener.enableBackupKey(new ConfirmClickListener(this));
			actionBarListener.enableBackPressedHandleByFragment();
		}
		View rootView = inflater.inflate(R.layout.specific_review_order, container, false);

		// These margins must be read before updateQuantityWarning runs in the product loop and
		// before setPromoCodeNotValidVisible runs, since both set layout params from them.
		marginSmall = getResources().getDimensionPixelSize(R.dimen.M1);
		marginLarge = getResources().getDimensionPixelSize(R.dimen.M4x2);
		marginMedium = getResources().getDimensionPixelSize(R.dimen.M4);
		placeOrderButton = (HtcRimButton) rootView.findViewById(R.id.place_order);
		// Tints the place-order button background with the theme color; SRC_ATOP keeps the
		// drawable's shape and alpha.
		placeOrderButton.getBackground().setColorFilter(UiUtil.getThemeColor(this.getActivity()), PorterDuff.Mode.SRC_ATOP);
		placeOrderButton.setText(getResources().getString(R.string.review_order_place_order));
		placeOrderButton.setOnClickListener(new PlaceOrderClickListener(this));
		ImageView secureLockImage = (ImageView)rootView.findViewById(R.id.lock_image);
		secureLockImage.setColorFilter(UiUtil.getIconColor(rootView.getContext()));
		
		//fill pinhole
		HtcListItemSeparator pinholeSep = (HtcListItemSeparator) rootView.findViewById(R.id.print_pinhole_trademark);
		pinholeSep.setSeparatorWithPowerBy();
		pinholeSep.setIcon(0, R.drawable.icon_indicator_pinhole);
		
		if (null != reviewOrderCallbacks)
		{

			//product list
			products = reviewOrderCallbacks.getProducts();
			
			// Assigned before the loop because updateQuantityWarning finds each new row inside
			// this layout.
			productListLayout = (LinearLayout)rootView.findViewById(R.id.listview_layout);
			// The first product's currency symbol becomes the currency prefix for subtotal, tax,
			// shipping, discounts and total.
			if ((null != products) && (products.size() > 0))
			{
				//use first product currency symbol for order
				currencySymbol = products.get(0).getCurrencySymbol();
				//add each item to layout
				for (int idx = 0; idx < products.size(); ++ idx)
				{
					//use a common XML layout, inflate it for each product
					LinearLayout currentSection = (LinearLayout)inflater.inflate(R.layout.specific_review_order_item, null);
					ImageView currentImage = (ImageView)currentSection.findViewById(R.id.preview);
					TextView currentText = (TextView)currentSection.findViewById(R.id.title);
					TextView currentColorText = (TextView)currentSection.findViewById(R.id.color);
					TextView currentPriceText = (TextView)currentSection.findViewById(R.id.price);
					HtcRimButton currentQtyText = (HtcRimButton)currentSection.findViewById(R.id.qty_num);
					// The boxed index tag is what findViewWithTag matches later, so the row of
					// product 2 is found with the Integer 2.
					currentSection.setTag(idx);
					Product currentProduct = products.get(idx);
					if (null != currentProduct)
					{
						currentImage.setImageResource(currentProduct.getPreviewResId());
						String currentName = currentProduct.getProductName();
						if (!TextUtils.isEmpty(currentName))
						{
							currentText.setText(currentName);
						}

						ColorOption col = currentProduct.getSelectedCover();
						// A null cover hides the color line. A cover whose name is empty leaves
						// the line at its layout default.
						if (null == col)
						{
							currentColorText.setVisibility(View.GONE);
						}
						else
						{
							String cur = col.getNameText(getResources());
							if (!TextUtils.isEmpty(cur))
							{
								String colorText = String.format(getResources().getString(R.string.printing_cart_color), cur);
								currentColorText.setText(colorText);
								currentColorText.setVisibility(View.VISIBLE);
							}
						}
						
						// Rows use each product's own currency symbol through updateUnitPrice,
						// which reads the products field assigned above.
						updateUnitPrice(idx, currentPriceText);
						
						
						String qtyTxt = String.format(getResources().getString(R.string.printing_cart_qty), String.valueOf(currentProduct.getQuantity()));
						currentQtyText.setText(qtyTxt);
						currentQtyText.setOnClickListener(new EditQuantityClickListener(this, idx , currentProduct));

						// The row is added before updateQuantityWarning, which looks it up by tag.
						// A null product gets no row, so nothing is found for its index later.
						productListLayout.addView(currentSection);
						//show quantity warning if needed
						updateQuantityWarning(idx, String.valueOf(currentProduct.getQuantity()));
					}
				}
			}

			
			// Coupon and holiday rows start hidden; updateCouponText and updateHolidayDiscountText
			// show them only for a negative amount.
			couponLayout = (LinearLayout)rootView.findViewById(R.id.couponLayout);
			couponLayout.setVisibility(View.GONE);
			
			holidaySaleDiscountLayout = (LinearLayout)rootView.findViewById(R.id.holidy_sale_discount_Layout);
			holidaySaleDiscountLayout.setVisibility(View.GONE);
			
			TextView title = (TextView)rootView.findViewById(R.id.sub_totalText);
			title.setText(getResources().getString(R.string.printing_cart_subtotal));
			
			title = (TextView)rootView.findViewById(R.id.holidy_sale_discount_title);
			title.setTextColor(UiUtil.getThemeColor(rootView.getContext()));
			
			title = (TextView)rootView.findViewById(R.id.couponText);
			title.setTextColor(UiUtil.getThemeColor(rootView.getContext()));
			title.setText(getResources().getString(R.string.review_order_coupon_applied));

			title = (TextView)rootView.findViewById(R.id.shipping_countText);
			title.setText(getResources().getString(R.string.review_order_shipping));

			title = (TextView)rootView.findViewById(R.id.tax_countText);
			title.setText(getResources().getString(R.string.review_order_tax));

			// Each amount view is looked up and then filled at once from the host's current
			// prices, using the currency symbol chosen above.
			subTotalText = (TextView)rootView.findViewById(R.id.sub_total);
			updateSubTotalText();

			holidaySaleDiscountValue = (TextView)rootView.findViewById(R.id.holidy_sale_discount_value);
			holidaySaleDiscountValue.setTextColor(UiUtil.getThemeColor(rootView.getContext()));
			updateHolidayDiscountText();

			couponValue = (TextView) rootView.findViewById(R.id.coupon);
			couponValue.setTextColor(UiUtil.getThemeColor(rootView.getContext()));
			updateCouponText();

			shippingCountText = (TextView) rootView.findViewById(R.id.shipping_count);
			updateShippingText();

			taxCountText = (TextView) rootView
					.findViewById(R.id.tax_count);
			updateTaxText();

			// Email address
			emailAddressEdit = (HtcAutoCompleteTextView) rootView
					.findViewById(R.id.email_addr);
			// E-mail suggestions load on a separate thread, while the stored address is requested
			// from the host through ReviewOrderEmailCallback.
			new Thread(new LoadEmailSuggestionsRunnable(this)).start();
			reviewOrderCallbacks.getEmail(new ReviewOrderEmailCallback(this));

			// Payment method
			paymentDataItem = (HtcListItem2LineText) rootView
					.findViewById(R.id.payment_data);
			// The second line joins the card type and the covered number with one space, so "X"
			// and "**12" show as "X **12".
			if (null != creditCardCallbacks)
			{
				String ownerName = creditCardCallbacks.getCreditCardOwnerName();
				paymentDataItem.setPrimaryText(ownerName);
				String cardtype = creditCardCallbacks.getDisplayedCreditCardType();
				String coverCardText = creditCardCallbacks.getCoveredCreditCardNum();

				amountBuilder.delete(0, amountBuilder.length());
				amountBuilder.append(cardtype).append(" ").append(coverCardText);
				paymentDataItem.setSecondaryText(amountBuilder.toString());
			}

			// Edit payment information
			HtcListItem currentItem = (HtcListItem) rootView.findViewById(R.id.edit_payment_listitem);
			currentItem.setLastComponentAlign(true);
			HtcImageButton currentButton = (HtcImageButton) rootView
					.findViewById(R.id.edit_payment);
			currentButton.setOnClickListener(new OpenPaymentDialogClickListener(this));

			// Shipping information
			shippingNameText = (TextView) rootView.findViewById(R.id.shipping_name);
			shippingAddressText = (TextView) rootView.findViewById(R.id.shipping_address);
			updateShippingInfo();

			// First shows the dates of the first product; updateEtdDate later replaces this with
			// the range given by the host.
			if ((null != products) && (products.size() > 0))
			{
				Product currentProduct = products.get(0);
				if (null != currentProduct)
				{
					// etdDateText is assigned only when the first product exists and is not null.
					etdDateText = (TextView)rootView.findViewById(R.id.etd_date);
					Date orderDate = currentProduct.getOrderDate();
					Date arrivalDate = currentProduct.getDeliveryDate();
					if ((null != orderDate) && (null != arrivalDate))
					{
						String etdText = String.format(getResources().getString(R.string.review_order_etd_date), 
								UiUtil.formatDate(rootView.getContext(), orderDate), 
								UiUtil.formatDate(rootView.getContext(), arrivalDate));
						etdDateText.setText(etdText);
					}
				}
				
			}
			shippingInfoWidth = UiUtil.getControlWidth(rootView.getContext());
			TextView secureText = (TextView) rootView.findViewById(R.id.secure_checkout);
			String secureCheckoutMessage = getResources().getString(R.string.order_secure_checkout);
			secureText.setText(com.htc.lib1.cc.d.a.a.a(rootView.getContext(), secureCheckoutMessage));
			LinearLayout editLayout = (LinearLayout) rootView.findViewById(R.id.edit_shipping_info_layout);
			HtcImageButton editButton = (HtcImageButton) rootView.findViewById(R.id.edit_shipping_info);

			// The edit-shipping layout gets the control width, full parent height, and is centered
			// vertically against the right edge.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					new RelativeLayout.LayoutParams(shippingInfoWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			editLayout.setLayoutParams(params);

			editButton.setOnClickListener(new OpenDialogClickListener(this));

			title = (TextView) rootView.findViewById(R.id.totalText);
			title.setText(getResources().getString(R.string.review_order_total));

			totalText = (TextView) rootView.findViewById(R.id.total);
			updateTotalText();

			// Email address clear button
			currentItem = (HtcListItem) rootView.findViewById(R.id.email_addr_listitem);
			currentItem.setLastComponentAlign(true);
			HtcAutoCompleteTextView edit = (HtcAutoCompleteTextView) rootView
					.findViewById(R.id.email_addr);
			HtcImageButton clearButton = (HtcImageButton) rootView
					.findViewById(R.id.clear_email);
			// The clear button is bound to the e-mail field found here, which is the same view as
			// emailAddressEdit.
			clearButton.setOnClickListener(new ClearTextClickListener(this, edit));

			// Apply promo code
			applyButton = (HtcRimButton) rootView
					.findViewById(R.id.apply);
			applyButton.setOnClickListener(new PromoCodeClickListener(this));
			title = (TextView) rootView.findViewById(R.id.promo_code_title);
			title.setText(com.htc.lib1.cc.d.a.a.a(
					rootView.getContext(),
					getResources().getString(
							R.string.review_order_promo_code_text)));
			promoCodeLayout = (LinearLayout) rootView
					.findViewById(R.id.promo_code_layout);
			promoCodeNotValidText = (TextView) rootView
					.findViewById(R.id.promo_code_not_valid);
			// Starts with the not-valid text hidden, which also gives the promo code layout its
			// large bottom margin.
			setPromoCodeNotValidVisible(false);

			//set apply button enable/disable
			promoCodeEdit = (HtcEditText) rootView.findViewById(R.id.promo_code);
			promoCodeEdit.addTextChangedListener(new EmailTextWatcher(this));
			// A promo code the host already holds means a coupon was applied, so the field and
			// apply button are locked and the coupon row shown.
			if (null != reviewOrderCallbacks)
			{
				String promoCode = reviewOrderCallbacks.getPromoCode();
				if (!TextUtils.isEmpty(promoCode))
				{
					promoCodeEdit.setText(promoCode);
					promoCodeEdit.setEnabled(false);
					applyButton.setEnabled(false);
					couponLayout.setVisibility(View.VISIBLE);
				}
			}
			// An empty promo field starts with the apply button disabled.
			String currentText = promoCodeEdit.getText().toString();
			if (TextUtils.isEmpty(currentText))
			{
				applyButton.setEnabled(false);
			}
		}

		return rootView;
	}

	/**
	 * Carries out work left pending while paused, in this order: dismiss the progress dialog, go
	 * to upload on success or else check the account, show the stored dialog, then return to
	 * payment.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		//dismiss the progress dialog if it was requested while paused
		if ((null != checkoutCallbacks)
				&& (checkoutCallbacks.isNeedDismissProgressingDialog()))
		{
			dismissMessageDialog();
			//reset is-dismiss flag
			checkoutCallbacks.setIsNeedDismissProgressingDialog(false);
		}

		if(null != reviewOrderCallbacks)
		{
			//if the order succeeded, go to the upload fragment
			if (reviewOrderCallbacks.isOrderSuccess())
			{
				// Covers a success that arrived while paused, since showOrderSuccess only
				// navigates when resumed.
				getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new UploadingFragment(),UploadingFragment.uploadingTag)
				.commit();
			}
			else
			{
				// The account-removed dialog is not shown while an order is being placed.
				if ((null != htcAccountManager) && (!htcAccountManager.hasHtcAccount()))
				{
					//account removed.
					if (!reviewOrderCallbacks.isPlaceOrdering())
					{
						//show general DB
						reviewOrderCallbacks.showAccountRemovedDB();
					}
				}
			}
			
			//show a dialog postponed while paused
			if (null != checkoutCallbacks)
			{
				int dialogId = checkoutCallbacks.getDialogId();
				
				// -1 means no dialog is pending; the id is reset after showing so it appears only
				// once.
				if (-1 != dialogId)
				{
					showDialog(dialogId, reviewOrderTag);
					checkoutCallbacks.setDialogId(-1);
				}
			}
			
			//go back to payment if requested while paused
			if (reviewOrderCallbacks.getBackToPayment())
			{
				// Pops back to the previous step and clears the flag so the return happens once.
				getFragmentManager().popBackStack();
				reviewOrderCallbacks.setBackToPayment(false);
			}
		}
		
	}

	
	/**
	 * Saves the typed e-mail to the host so it can be restored later, and closes the
	 * account-removed dialog if the account is gone; onResume shows it again.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if ((null != emailAddressEdit) && (null != reviewOrderCallbacks))
		{
			String currentString = emailAddressEdit.getText().toString();
			if (null != currentString)
			{
				reviewOrderCallbacks.setEmail(currentString);
			}
		}
		
		if ((null != htcAccountManager) && (!htcAccountManager.hasHtcAccount()) && (null != reviewOrderCallbacks))
		{
			//close general DB if it's existed
			reviewOrderCallbacks.closeAccountRemovedDB();
		}
	}
	
	/**
	 * Drops every reference to the host activity and the account manager; code running after this
	 * sees null callbacks.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		reviewOrderCallbacks = null;
		creditCardCallbacks = null;
		checkoutCallbacks = null;
		navigationCallbacks = null;
		htcAccountManager = null;
		checkoutStepCallbacks = null;
	}



	/**
	 * Runs when the user leaves the page by back: steps the indicator back, reports back_result
	 * true to the caller if any quantity changed, pops this fragment, returns back handling to the
	 * activity and clears the card security code.
	 */
	@Override
	public void onHidden()
	{
		super.onHidden();
		if (null != checkoutStepCallbacks)
		{
			checkoutStepCallbacks.goBackCheckoutStep();
		}
		Activity mActivity = this.getActivity();
		if ((null != reviewOrderCallbacks) && (null != mActivity))
		{
			if (reviewOrderCallbacks.getChangeQty())
			{
				Intent retIntent = new Intent();
				retIntent.putExtra("back_result", true);
				mActivity.setResult(Activity.RESULT_OK, retIntent);
			}
		}
		
		getFragmentManager().popBackStack();
		if (null != actionBarListener)
		{
			actionBarListener.disableBackPressedHandleByFragment();
		}
		
		//when leave review order fragment, clear security code
		if (null != creditCardCallbacks)
		{
			creditCardCallbacks.setCreditCardSecurityCode("");
		}
	}

	
	/**
	 * Handles the quantity dialog, whose Bundle carries the row index as EDIT_QTY_ID and the typed
	 * text as EDIT_QTY_VALUE. Example: old quantity 2, entry "5": the warning is hidden, the
	 * product is set to 5, 2 is saved as the old quantity, a price update is requested and the
	 * button shows 5.
	 */
	@Override
	public void onDialogButtonClickWithData(int dialogId, DialogInterface dialog, int which, Bundle data)
	{
		switch (dialogId)
		{
		case R.id.alertdialog_id_edit_qty:
			Activity mActivity = getActivity();
			if ((null != data) && (null != mActivity))
			{
				int productPosition = data.getInt("EDIT_QTY_ID");
				String quantityText = data.getString("EDIT_QTY_VALUE");
				LinearLayout itemLayout = (LinearLayout)productListLayout.findViewWithTag(productPosition);
				TextView priceText = (TextView)itemLayout.findViewById(R.id.price);
				HtcRimButton qtyText = (HtcRimButton)itemLayout.findViewById(R.id.qty_num);
				//check item quantity and show warning text
				updateQuantityWarning(productPosition, quantityText);
				// Starts at 1 and takes the parsed value when the entry is not empty; it is
				// compared with the stored quantity to decide whether to request a new price.
				int newQty = 1;
				//record old quantity in the old Qty
				int oldQty = products.get(productPosition).getQuantity();
				if (!TextUtils.isEmpty(quantityText))
				{
					newQty = Integer.parseInt(quantityText);
					//set data to Product, before the price update below saves it
					products.get(productPosition).setQuantity(newQty);
				}
				else
				{
					Log.d("PrintStudio", "User types empty QTY in review order");
				}
				if ((null != reviewOrderCallbacks) && (oldQty != newQty))
				{
					// The old quantity is saved so that onPriceUpdateResult(false) can restore it
					// if the update fails.
					reviewOrderCallbacks.setOldQty(productPosition, oldQty);
					//need to call server update price
					showMessageDialog(R.id.progressdialog_id_update_price, reviewOrderTag);
					reviewOrderCallbacks.updatePrice(products.get(productPosition));
					if (!reviewOrderCallbacks.getChangeQty())
					{
						// Marks that a quantity changed, which onHidden reports back to the
						// calling activity.
						reviewOrderCallbacks.setChangeQty(true);
					}
				}
				
				// Only a non-empty entry was written to the product above. An empty one keeps the stored
				// quantity and shows only the empty text on the button.
				if (!TextUtils.isEmpty(quantityText))
				{
					//update UI
					if (null != qtyText)
					{
						String qtyTxt = String.format(getResources().getString(R.string.printing_cart_qty), newQty);
						qtyText.setText(qtyTxt);
					}
				}
				else
				{
					if (null != qtyText)
					{
						String qtyTxt = String.format(getResources().getString(R.string.printing_cart_qty), quantityText);
						qtyText.setText(qtyTxt);
					}
				}
				
				// The unit price is read from the product, so it is refreshed again when the
				// server reply reaches refreshViews.
				updateUnitPrice(productPosition, priceText);
			}
			break;
		
		default:
			break;
		}
		// The base class receives every dialog click after the quantity case is handled.
		super.onDialogButtonClickWithData(dialogId, dialog, which, data);
	}

	/**
	 * Called after a price reply. If paused, the progress dialog is left for onResume through the
	 * host flag; in both cases every amount, the delivery dates and the unit prices are redrawn.
	 */
	public void refreshViews()
	{
		if (isResumed())
		{
			dismissMessageDialog();
		}
		else
		{
			//update dismiss flag
			if( null != checkoutCallbacks)
				checkoutCallbacks.setIsNeedDismissProgressingDialog(true);
		}
		updateShippingText();
		updateTaxText();
		updateHolidayDiscountText();
		updateCouponText();
		updateEtdDate();
		updateSubTotalText();
		updateTotalText();
		updateUnitPrices();
	}
	
	/**
	 * Same redraw as refreshViews, and it also locks the promo code field and apply button and
	 * hides the not-valid text. The coupon row is shown after updateCouponText runs, so it stays
	 * visible whatever discount is returned.
	 */
	public void showCouponApplied()
	{
		if (isResumed())
		{
			dismissMessageDialog();
		}
		else
		{
			//update dismiss flag
			if( null != checkoutCallbacks)
				checkoutCallbacks.setIsNeedDismissProgressingDialog(true);
		}
		updateShippingText();
		updateTaxText();
		updateHolidayDiscountText();
		updateCouponText();
		promoCodeEdit.setEnabled(false);
		applyButton.setEnabled(false);
		setPromoCodeNotValidVisible(false);
		couponLayout.setVisibility(View.VISIBLE);
		updateSubTotalText();
		updateTotalText();
		updateUnitPrices();
	}
	
	/**
	 * Decrements the active checkout count and releases the page data. Navigation to upload
	 * happens only when resumed; otherwise onResume sees isOrderSuccess and navigates.
	 */
	public void showOrderSuccess()
	{
		if (isResumed())
		{
			dismissMessageDialog();
		}
		else
		{
			//update dismiss flag
			if( null != checkoutCallbacks)
				checkoutCallbacks.setIsNeedDismissProgressingDialog(true);
		}
		
		if (null != reviewOrderCallbacks)
		{
			updateEtdDate();
			updateTotalText();
			//decrease active count once finish
			CheckoutFragment.decrementActiveCount();
			// release page data fragment resource when order success
			EditPageDataFragment.releaseInstance();

			if (isResumed())
			{
				//go to upload fragment
				getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new UploadingFragment(),UploadingFragment.uploadingTag)
				.commit();
			}
		}
			
	}
	
	/**
	 * Dismisses the progress dialog, or defers that while paused. An invalid promo code shows the
	 * not-valid text; otherwise the account is checked and, if it is gone, the removal dialog shown.
	 */
	public void dismissProgressStayOnPage(final boolean promoCodeInvalid)
	{
		if (isResumed())
		{
			dismissMessageDialog();
		}
		else
		{
			//update dismiss flag
			if( null != checkoutCallbacks)
				checkoutCallbacks.setIsNeedDismissProgressingDialog(true);
		}
				
		// An invalid code only shows the not-valid text; the account check is skipped in that
		// case.
		if (promoCodeInvalid)
		{
			setPromoCodeNotValidVisible(promoCodeInvalid);
		}
		else
		{
			if ((null != htcAccountManager) && (!htcAccountManager.hasHtcAccount()))
			{
				//account removed.
				if ((null != reviewOrderCallbacks) && isResumed())
				{
					//show general DB
					reviewOrderCallbacks.showAccountRemovedDB();
				}
			}
		}
	
	}
	
	/**
	 * After an estimate the page returns to payment, now or on resume. After a failed quantity
	 * update the quantity recorded before the request is restored.
	 */
	public void onPriceUpdateResult(boolean isEstimate)
	{
		if (isResumed())
		{
			dismissMessageDialog();
		}
		else
		{
			//update dismiss flag
			if( null != checkoutCallbacks)
				checkoutCallbacks.setIsNeedDismissProgressingDialog(true);
		}

		// When not resumed, the back-to-payment flag makes onResume pop back instead.
		if (isEstimate)
		{
			//go back to payment information
			if (isResumed())
			{
				getFragmentManager().popBackStack();
				
			}
			else
			{
				if (null != reviewOrderCallbacks)
				{
					//set back to payment
					reviewOrderCallbacks.setBackToPayment(true);
				}
			}
		}
		else
		{
			//revert original quantity
			if (null != reviewOrderCallbacks)
			{
				OrderItemRef oldQty = reviewOrderCallbacks.getOldQty();
				// Restores only a real saved entry, meaning a position of 0 or more and a quantity
				// above 0. Example: saved position 1, quantity 2: product 1 is set back to 2, and
				// its button and price are redrawn.
				if ((null != oldQty) && (oldQty.position >= 0) && (oldQty.quantity > 0)
						&& (null != productListLayout))
				{
					LinearLayout itemLayout = (LinearLayout)productListLayout.findViewWithTag(oldQty.position);
					if (null != itemLayout)
					{
						TextView priceText = (TextView)itemLayout.findViewById(R.id.price);
						HtcRimButton qtyText = (HtcRimButton)itemLayout.findViewById(R.id.qty_num);
						Product currentProduct = products.get(oldQty.position);
						if (null != currentProduct)
						{
							//set data to Product
							currentProduct.setQuantity(oldQty.quantity);
							//update UI
							if (null != qtyText)
							{
								String qtyTxt = String.format(getResources().getString(R.string.printing_cart_qty), oldQty.quantity);
								qtyText.setText(qtyTxt);
							}
							
							updateUnitPrice(oldQty.position, priceText);
							
						}
					}
				}
				
				//do not want to get old quantity again
				reviewOrderCallbacks.setOldQty(-1,-1);
			}
		}
	}

	/**
	 * Each of these alert methods shows its dialog now when resumed, or stores its id for
	 * onResume. Only one id is stored, so a later call replaces an earlier pending one. Nothing
	 * happens after detach.
	 */
	public void showIncorrectCardInfo()
	{
		if (null != checkoutCallbacks)
		{
			if (isResumed())
			{
				showDialog(R.id.alertdialog_id_incorrect_creditcard_info, reviewOrderTag);
			}
			else
			{
				checkoutCallbacks.setDialogId(R.id.alertdialog_id_incorrect_creditcard_info);
			}
		}
	}
	
	public void showNoNetworkDialog()
	{
		if (null != checkoutCallbacks)
		{
			if (isResumed())
			{
				
				showDialog(R.id.alertdialog_id_review_order_no_network, reviewOrderTag);
			}
			else
			{
				checkoutCallbacks.setDialogId(R.id.alertdialog_id_review_order_no_network);
			}
		}
	}
	
	public void showSystemErrorDialog()
	{
		if (null != checkoutCallbacks)
		{
			if (isResumed())
			{
				showDialog(R.id.alertdialog_id_place_order_system_error, reviewOrderTag);
			}
			else
			{
				checkoutCallbacks.setDialogId(R.id.alertdialog_id_place_order_system_error);
			}
		}
	}
	
	/**
	 * Started, finished and cancelled steps all redraw the card owner and "type number" summary
	 * from the host's current card data.
	 */
	@Override
	public void onCheckoutStepStarted()
	{
		if ((null != creditCardCallbacks) && (null != paymentDataItem))
		{
			String ownerName = creditCardCallbacks.getCreditCardOwnerName();
			paymentDataItem.setPrimaryText(ownerName);
			String cardtype = creditCardCallbacks.getDisplayedCreditCardType();
			String coverCardText = creditCardCallbacks.getCoveredCreditCardNum();
			amountBuilder.delete(0, amountBuilder.length());
			amountBuilder.append(cardtype).append(" ").append(coverCardText);
			paymentDataItem.setSecondaryText(amountBuilder.toString());
		}
	}

	@Override
	public void onCheckoutStepFinished()
	{
		if ((null != creditCardCallbacks) && (null != paymentDataItem))
		{
			String ownerName = creditCardCallbacks.getCreditCardOwnerName();
			paymentDataItem.setPrimaryText(ownerName);
			String cardtype = creditCardCallbacks.getDisplayedCreditCardType();
			String coverCardText = creditCardCallbacks.getCoveredCreditCardNum();
			amountBuilder.delete(0, amountBuilder.length());
			amountBuilder.append(cardtype).append(" ").append(coverCardText);
			paymentDataItem.setSecondaryText(amountBuilder.toString());
		}
	}

	@Override
	public void onCheckoutStepCancelled()
	{
		if ((null != creditCardCallbacks) && (null != paymentDataItem))
		{
			//reset updated information
			String ownerName = creditCardCallbacks.getCreditCardOwnerName();
			paymentDataItem.setPrimaryText(ownerName);
			String cardtype = creditCardCallbacks.getDisplayedCreditCardType();
			String coverCardText = creditCardCallbacks.getCoveredCreditCardNum();
			amountBuilder.delete(0, amountBuilder.length());
			amountBuilder.append(cardtype).append(" ").append(coverCardText);
			paymentDataItem.setSecondaryText(amountBuilder.toString());
		}
	}
	
	
	

	/**
	 * Either text event redraws the shipping name and address from the host.
	 */
	@Override
	public void onTextNotEmpty()
	{
		//update shipping information
		updateShippingInfo();
	}

	@Override
	public void onTextEmpty()
	{
		//update shipping information
		updateShippingInfo();
	}

	

	/**
	 * Writes the shipping amount with the order symbol, so 4.5 with "$" shows "$4.50".
	 */
	private void updateShippingText()
	{
		if (null != shippingCountText)
		{
			float price = reviewOrderCallbacks.getShippingPrice();
			amountBuilder.delete(0, amountBuilder.length());
			String currentText = priceFormat.format(price);
			amountBuilder.append(currencySymbol).append(currentText);
			shippingCountText.setText(amountBuilder.toString());
		}
	}
	
	private void updateTaxText()
	{
		if (null != taxCountText)
		{
			float price = reviewOrderCallbacks.getTaxPrice();
			amountBuilder.delete(0, amountBuilder.length());
			String currentText = priceFormat.format(price);
			amountBuilder.append(currencySymbol).append(currentText);
			taxCountText.setText(amountBuilder.toString());
		}
	}

	/**
	 * Shows the row only for a negative amount, written with the sign before the symbol: -3.2
	 * shows "-$3.20". Zero or positive hides the row.
	 */
	private void updateHolidayDiscountText()
	{
		if ((null != holidaySaleDiscountValue) && (null != holidaySaleDiscountLayout))
		{
			float price = reviewOrderCallbacks.getHolidaySaleDiscountPrice();
			if(price < 0f)
			{
				holidaySaleDiscountValue.setText(String.format("-%s%.2f", currencySymbol, Math.abs(price)));
				holidaySaleDiscountLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				//no discount
				holidaySaleDiscountLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same rule as the holiday discount: a negative amount shows, zero or positive hides the
	 * coupon row.
	 */
	private void updateCouponText()
	{
		if ((null != couponValue) && (null != couponLayout))
		{
			float price = reviewOrderCallbacks.getDiscountPrice();
			if(price < 0f)
			{
				String currentPriceText = String.format("-%s%.2f", currencySymbol, Math.abs(price));
				couponValue.setText(currentPriceText);
				couponLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				//no coupon
				couponLayout.setVisibility(View.GONE);
			}
		}
	}

	private void updateSubTotalText()
	{
		if (null != subTotalText)
		{
			float price = reviewOrderCallbacks.getSubTotalPrice();
			amountBuilder.delete(0, amountBuilder.length());

			String currentText = priceFormat.format(price);
			amountBuilder.append(currencySymbol).append(currentText);
			subTotalText.setText(amountBuilder.toString());
		}
	}

	private void updateTotalText()
	{
		if (null != totalText)
		{
			float price = reviewOrderCallbacks.getTotalPrice();
			amountBuilder.delete(0, amountBuilder.length());

			String currentText = priceFormat.format(price);
			amountBuilder.append(currencySymbol).append(currentText);
			totalText.setText(amountBuilder.toString());
		}
	}
	
	/**
	 * Visits tags 0 to size-1; rows missing for null products return null and are skipped.
	 */
	private void updateUnitPrices()
	{
		if ((null != products) && (products.size() > 0))
		{
			for(int idx = 0; idx < products.size(); ++ idx)
			{
				View itemLayout = productListLayout.findViewWithTag(idx);
				if (null != itemLayout)
				{
					TextView priceText = (TextView) itemLayout.findViewById(R.id.price);
					updateUnitPrice(idx, priceText);
				}
			}
		}
	}

	/**
	 * Fills the price string with the product's own symbol and the two-decimal unit price. A
	 * negative index or null view is only logged.
	 */
	private void updateUnitPrice(int idx, TextView txtView)
	{
		if ((idx >= 0) && (null != txtView))
		{
			Product product = products.get(idx);
			if (null != product)
			{
				String priceTxt = getResources().getString(R.string.printing_cart_price);
				// Each row uses its own product's currency symbol, not the order-level
				// currencySymbol.
				String pricingCode = product.getCurrencySymbol();
				float unitPrice = product.getUnitPrice();
				String priceText = String.format(priceTxt, pricingCode,
						  priceFormat.format(unitPrice));
				txtView.setText(priceText);
			}
		}
		else
		{
			Log.e("PrintStudio", "updateUnitPriceToView, idx < 0 or txtView is null");
		}
	}

	/**
	 * Replaces the delivery text with the range given by the host; it needs an attached activity
	 * to format the dates.
	 */
	private void updateEtdDate()
	{
		if (null != reviewOrderCallbacks)
		{
			Date beginDate = reviewOrderCallbacks.getSingleEstimatedDeliveryDateBegin();
			Date endDate = reviewOrderCallbacks.getSingleEstimatedDeliveryDateEnd();
			if ((null != beginDate) && (null != endDate))
			{
				Activity mActivity = this.getActivity();
				if (null != mActivity)
				{
					String etdText = String.format(getResources().getString(R.string.review_order_etd_date), 
							UiUtil.formatDate(mActivity, beginDate), 
							UiUtil.formatDate(mActivity, endDate));
					etdDateText.setText(etdText);
				}
			}
		}
	}

	/**
	 * Builds "First Last"; a first name alone gives "First " with a trailing space. An empty
	 * address leaves the old text in place.
	 */
	private void updateShippingInfo()
	{
		if ((null != checkoutCallbacks) && (null != shippingNameText)
				&& (null != shippingAddressText))
		{
			String firstName = checkoutCallbacks.getShippingFirstName();
			String lastName = checkoutCallbacks.getShippingLastName();
			String fullAddress = checkoutCallbacks.getFullShippingInfo();
			amountBuilder.delete(0, amountBuilder.length());
			if (!TextUtils.isEmpty(firstName))
			{
				amountBuilder.append(firstName).append(" ");
			}

			if (!TextUtils.isEmpty(lastName))
			{
				amountBuilder.append(lastName);
			}
			shippingNameText.setText(amountBuilder.toString());
			if (!TextUtils.isEmpty(fullAddress))
			{
				shippingAddressText.setText(fullAddress);
			}
		}
	}

	/**
	 * With the not-valid text shown, the promo layout has no bottom margin so the text sits right
	 * under it; when hidden it gets marginLarge. The side margins are always marginSmall.
	 */
	final void setPromoCodeNotValidVisible(boolean visible)
	{
		if (visible)
		{
			promoCodeNotValidText.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			
			params.leftMargin = marginSmall;
			params.bottomMargin = 0;
			params.rightMargin = marginSmall;
			promoCodeLayout.setLayoutParams(params);
		}
		else
		{
			promoCodeNotValidText.setVisibility(View.GONE);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = marginSmall;
			params.bottomMargin = marginLarge;
			params.rightMargin = marginSmall;
			promoCodeLayout.setLayoutParams(params);
		}

	}

	/**
	 * An empty entry counts as -1, so it shows the same "cannot be 0" warning as "0"; any positive
	 * value hides the warning. The row for the position must already be in productListLayout.
	 */
	private void updateQuantityWarning(int productPosition, String quantityText)
	{
		LinearLayout itemLayout = (LinearLayout)productListLayout.findViewWithTag(productPosition);
		HtcRimButton qtyText = (HtcRimButton)itemLayout.findViewById(R.id.qty_num);
		LinearLayout warningLayout = (LinearLayout)itemLayout.findViewById(R.id.warning_layout);
		TextView warningText = (TextView)itemLayout.findViewById(R.id.check_qty_text);
		Activity mActivity = getActivity();
		
		int newQty = - 1;
		if (!TextUtils.isEmpty(quantityText))
		{
			newQty = Integer.parseInt(quantityText);
		}
		
		products.get(productPosition).getMinimumQuantity();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Showing the warning takes the button's bottom margin away so the warning row sits
		// directly below it.
		if ((newQty <= 0))
		{
			params.topMargin = marginMedium;
			params.bottomMargin = 0;
			params.rightMargin = marginSmall;
			qtyText.setLayoutParams(params);

			warningLayout.setVisibility(View.VISIBLE);
			if (newQty <= 0)
			{
				warningText.setText(getResources().getString(R.string.qty_cannot_be_0));
			}
			if (null != mActivity)
			{
				warningText.setTextColor(UiUtil.getThemeColor(mActivity));
			}
			Log.d("PrintStudio", "User types empty or 0 QTY in review order");
		}
		else
		{
			params.topMargin = marginMedium;
			params.rightMargin = marginSmall;
			params.bottomMargin = marginLarge;
			warningLayout.setVisibility(View.GONE);
			qtyText.setLayoutParams(params);

			if (null != mActivity)
			{
				// Resets the warning text to its normal style, removing the theme color set when
				// it was shown.
				warningText.setTextAppearance(mActivity, R.style.print_06);
			}
		}
	}

}
