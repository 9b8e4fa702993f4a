/*
 * Checkout screen that shows the current shipping address in a list row and lets the user pick a
 * stored address, add one, or go on to payment. The host activity must implement both
 * ShippingCallbacks and CheckoutStepCallbacks. They are captured in onAttach and cleared in
 * onDetach, so every use checks them for null. Picking goes through UsedShippingInfoActivity under
 * request code 5, whose result codes choose set-and-save, clear-and-add or reload. Saves and loads
 * run on plain threads, and the first list row is redrawn from the callbacks' shipping info.
 */
package com.htc.printstudio.printingcart.order;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;
import com.htc.printstudio.base.BaseFragment;
import com.htc.printstudio.datamodel.ShippingInfo;
import com.htc.printstudio.util.UiUtil;

/**
 * UI fragment that displays at most one shipping address and allow to pick,
 * add or modify the shipping info.
 */
public class RecentShippingAddressFragment extends BaseFragment implements EmptyTextCallback {

	/**
	 * Tag for this fragment, also passed to ShippingAddressFragment.newInstance when an address is
	 * added.
	 */
	public static String recentUseShippingAddressTag = "TAG_RECENTUSESHIPPINGADDRESS_FRAGMENT";
	private HtcListView addressListView;
	/**
	 * Host activity cast to ShippingCallbacks; it is non-null only between onAttach and onDetach.
	 */
	private ShippingCallbacks shippingCallbacks;
	private CheckoutStepCallbacks stepCallbacks;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the ShippingAddressCallbacks so we can send events to
			// the host

			shippingCallbacks = (ShippingCallbacks) activity;
			// Both casts must succeed, and a host that lacks either interface fails attachment
			// with a ClassCastException.
			stepCallbacks = (CheckoutStepCallbacks) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement ShippingAddressCallbacks");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The action bar title, step indicator and back wiring are set only when a listener
		// exists; back then reaches onBackPressed through BackNavigationClickListener.
		if (actionBarListener != null) {
			actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.shipping_information));

			if (stepCallbacks != null) {
				actionBarListener.setActionBarSecondaryText(stepCallbacks.getStepIndicator());
			}

			actionBarListener.enableBackPressedHandleByFragment();
			actionBarListener.enableBackupKey(new BackNavigationClickListener(this));
		}

		// Inflate the layout for this fragment
		View contentView = inflater.inflate(R.layout.specific_shipping_address_recentuse, container, false);
		initViews(contentView);

		return contentView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The background runnables hold their own callback references, while the fragment's
		// methods null-check these fields.
		shippingCallbacks = null;
		stepCallbacks = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// User wants to go back.
		if (stepCallbacks != null) {
			// The step is rewound before the keyboard is hidden and the activity finishes.
			stepCallbacks.goBackCheckoutStep();
		}

		hideKeyboard();

		// Backing out first tells the host to discard the order, then finishes the activity with
		// RESULT_OK and back_result set to true.
		Activity activity = getActivity();
		if (activity != null) {
			final Intent intent = new Intent();
			intent.putExtra("back_result", true);
			activity.setResult(Activity.RESULT_OK, intent);
			if (shippingCallbacks != null) {
				shippingCallbacks.discardOrder();
			}
			activity.finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 5, from PickAddressClickListener, is handled here; the result code
		// chooses the action.
		switch (requestCode) {
		case 5:
			// RESULT_OK carries the chosen ShippingInfo under select_shipping_info_result. It is
			// applied and shown at once, then saved as the default on a new thread.
			if (resultCode == Activity.RESULT_OK) {
				// Set the picked shipping address.
				if (data != null) {
					ShippingInfo selectedInfo = (ShippingInfo) data
							.getParcelableExtra("select_shipping_info_result");

					if (shippingCallbacks != null) {
						shippingCallbacks.setShippingInfo(selectedInfo);
						refreshDefaultAddress();

						new Thread(new SaveDefaultShippingRunnable(this, shippingCallbacks, selectedInfo)).start();
					}
				}
			} else if (resultCode == 5) {
				// Clear shipping address, Show add a shipping address UI.
				if (shippingCallbacks != null) {
					shippingCallbacks.setShippingInfo(new ShippingInfo(null, null, null, null, null, null, null, null,
							false));
				}

				// The replacement is committed without addToBackStack, unlike the move to
				// PaymentFragment in onNextPressed.
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(android.R.id.content, new ShippingAddressFragment(),
						ShippingAddressFragment.FRAGMENT_TAG);
				transaction.commit();

			} else if (resultCode == 6) {
				// Load shipping address.
				if (shippingCallbacks != null) {
					// Result code 6 reloads the stored default on a new thread;
					// LoadDefaultShippingRunnable then applies it and refreshes the row on the UI
					// thread.
					new Thread(new LoadDefaultShippingRunnable(this, shippingCallbacks)).start();
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onNextPressed() {
		super.onNextPressed();

		// Without shippingCallbacks, the Next press does nothing beyond the base class.
		if (shippingCallbacks != null) {
			ShippingInfo info = shippingCallbacks.getShippingInfo();
			if (info != null) {
				shippingCallbacks.setSingleShippingInfoToAllProducts(info);
			}

			// PaymentFragment replaces this screen and goes on the back stack. The checkout step
			// advances only after the transaction is scheduled.
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new PaymentFragment(), PaymentFragment.paymentFragmentTag)
					.addToBackStack(null).commit();

			if (stepCallbacks != null) {
				stepCallbacks.goNextCheckoutStep();
			}
		}
	}

	/**
	 * Initializes the list, the buttons and the pinhole separator.
	 * 
	 * @param view The fragment view.
	 */
	private void initViews(View view) {
		// Set the adapter
		if (view != null) {
			addressListView = (HtcListView) view.findViewById(R.id.listview);
			addressListView.setAdapter(new ShippingAddressAdapter(this, view.getContext()));
			addressListView.enableAnimation(1, false);

			HtcListItemSeparator pinholeSeparator = (HtcListItemSeparator) view
					.findViewById(R.id.print_pinhole_trademark);
			pinholeSeparator.setSeparatorWithPowerBy();
			pinholeSeparator.setIcon(0, R.drawable.icon_indicator_pinhole);
			pinholeSeparator.setVisibility(View.VISIBLE);

			TextView secureCheckOutText = (TextView) view.findViewById(R.id.secure_checkout_text);
			secureCheckOutText.setTextAppearance(view.getContext(), R.style.fixed_separator_primary_m);
			secureCheckOutText.setText(com.htc.lib1.cc.d.a.a.a(
					view.getContext(), getResources().getString(R.string.order_secure_checkout)));
			ImageView secureCheckOutImage = (ImageView) view.findViewById(R.id.secure_checkout_image);

			secureCheckOutImage.setColorFilter(UiUtil.getThemeColor(view.getContext()));

			HtcRimButton addAddressBtn = (HtcRimButton) view.findViewById(R.id.add_new_address_btn);
			addAddressBtn.setText(getResources().getString(R.string.recent_address_add_address_button));
			addAddressBtn.setOnClickListener(new AddAddressClickListener(this));

			HtcRimButton pickAddressBtn = (HtcRimButton) view.findViewById(R.id.pick_address_btn);
			pickAddressBtn.setText(getResources().getString(R.string.recent_address_pick_address_button));
			pickAddressBtn.setOnClickListener(new PickAddressClickListener(this));
		}
	}

	/**
	 * Refresh default shipping info.
	 */
	final void refreshDefaultAddress() {
		if (addressListView != null) {
			// Only the first row is updated; nothing is done while it is not laid out yet.
			View firstRow = addressListView.getChildAt(0);
			HtcListItem2LineText itemText = firstRow == null ? null : (HtcListItem2LineText) (firstRow
					.findViewById(R.id.default_shipping_info));
			if (itemText != null) {
				bindAddressText(itemText);
			}
		}
	}

	/**
	 * Bind item and content.
	 * 
	 * @param addressText The chosen address text.
	 */
	void bindAddressText(HtcListItem2LineText addressText) {
		// The primary line is the first and last name, and the secondary line is the full address
		// text from the host.
		if (addressText != null && shippingCallbacks != null) {
			ShippingInfo info = shippingCallbacks.getShippingInfo();
			if (info != null) {
				String firstNameString = info.getFirstName();
				String lastNameString = info.getLastName();

				StringBuilder name = new StringBuilder();
				if (!TextUtils.isEmpty(firstNameString)) {
					// For example, Ann and Lee give "Ann Lee", Ann alone gives "Ann " with a
					// trailing space, Lee alone gives "Lee", and two empty names give an empty
					// line.
					name.append(firstNameString).append(" ");
				}

				if (!TextUtils.isEmpty(lastNameString)) {
					name.append(lastNameString);
				}

				addressText.setPrimaryText(name.toString());
			} else {
				// With no shipping info the primary line keeps its old text, but the secondary
				// line is still filled.
				Log.e("PrintStudio", "There is no first/last name");
			}

			String fullAddress = shippingCallbacks.getFullShippingInfo();
			if (!TextUtils.isEmpty(fullAddress)) {
				// An empty or null full address leaves the previous secondary text in place.
				addressText.setSecondaryText(fullAddress);
			} else {
				Log.e("PrintStudio", "Full address is empty");
			}
		}
	}

	@Override
	public void onTextNotEmpty() {
		// Both text callbacks redraw the address row, whether the text became empty or not.
		refreshDefaultAddress();
	}

	@Override
	public void onTextEmpty() {
		refreshDefaultAddress();
	}
}
