/*
 * Lists the cart's products for deletion. It takes the products from the host through
 * PrintingCartHost and keeps selections in the host through SelectionCallbacks, so the adapter,
 * row taps and footer all read the same selection set. refreshProducts rebuilds the list and shows
 * the cancel and delete footer only when products exist. The options menu offers select-all and
 * deselect-all, enabled by comparing the selected count with the product count.
 */
package com.htc.printstudio.printingcart;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.printstudio.R;
import com.htc.printstudio.base.ActionBarDialogFragment;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.util.UiUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PrintingCartDeleteFragment extends ActionBarDialogFragment {
	/**
	 * The tag PrintingCartActivity uses to find this fragment and refresh it after a permission
	 * grant.
	 */
	public static String DELETE_FRAGMENT_TAG = "TAG_PRINTINGCART_DELETE_FRAGMENT";
	
	private List<Product> products;
	private HtcListView listView;
	private HtcFooter footer;
	private HtcFooterButton firstFooterButton;
	HtcFooterButton secondFooterButton;
	CartAdapter adapter;
	SelectionCallbacks callback;
	private PrintingCartHost cartCallbacks;
	private StringBuilder textBuilder = new StringBuilder();
	/**
	 * Formats with two fixed decimals, so 3.5 becomes 3.50.
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	int horizontalPadding = 0;

	private View.OnClickListener cancelClickListener = new CancelClickListener(this);
	private View.OnClickListener deleteClickListener = new DeleteButtonListener(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement both interfaces, or attach fails with a ClassCastException.
			callback = (SelectionCallbacks) activity;
			cartCallbacks = (PrintingCartHost) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement PrintingDeleteCartCallbacks");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (actionBarListener != null) {
		    actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.printing_cart_delete_product));
		    actionBarListener.enableBackupKey(new BackKeyListener(this));
		}
		View view = inflater.inflate(R.layout.specific_printingcart_delete,
				container, false);
		horizontalPadding = UiUtil.getHorizontalPadding(view.getContext());
		listView = (HtcListView) view.findViewById(R.id.listview);
		footer = (HtcFooter) view.findViewById(R.id.footer);
		// Runs after listView and footer are assigned, since refreshProducts leaves the list
		// untouched without them.
		refreshProducts();
		return view;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// For example, with 3 products: 0 selected enables only select-all, 3 selected enables
		// only deselect-all, and 1 or 2 selected enables both.
		if (callback != null && products != null) {
			if (callback.getSeletedCount() == 0) {
				menu.findItem(R.id.select_all_btn).setEnabled(true);
				menu.findItem(R.id.deselect_all_btn).setEnabled(false);
			} else if (products.size() == callback.getSeletedCount()) {
				menu.findItem(R.id.select_all_btn).setEnabled(false);
				menu.findItem(R.id.deselect_all_btn).setEnabled(true);
			} else {
				menu.findItem(R.id.select_all_btn).setEnabled(true);
				menu.findItem(R.id.deselect_all_btn).setEnabled(true);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.printing_cart_delete_select_btn, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.select_all_btn:
			if (adapter != null && callback != null) {
				// The host ignores a position that is already selected, so earlier selections are
				// not duplicated.
				for (int i = 0; i < adapter.getCount(); i++) {
					if (callback != null) {
						callback.addSeleted(i);
					}
				}
				adapter.notifyDataSetChanged();
			}
			ret = true;
			break;
		case R.id.deselect_all_btn:
			if (adapter != null && callback != null) {
				callback.clearSeleted();
				adapter.notifyDataSetChanged();
			}
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Selections are cleared on detach so they do not carry over to the next visit.
		if (callback != null) {
			callback.clearSeleted();
		}
		callback = null;
		cancelClickListener = null;
		deleteClickListener = null;
	}

	public void refreshProducts() {
		// The footer's first child is used as the cancel button and its second as the delete
		// button. ReverseLandScapeSequence(true) is applied before they are read.
		if (footer != null) {
			footer.ReverseLandScapeSequence(true);
			firstFooterButton = (HtcFooterButton) footer.getChildAt(0);
			secondFooterButton = (HtcFooterButton) footer.getChildAt(1);
		}
		Activity activity = getActivity();
		if (listView != null && activity != null && cartCallbacks != null) {
			products = cartCallbacks.getPrintingCartProducts();
			// A null or empty product list clears the adapter and hides the footer, so the menu
			// handlers then find no adapter.
			if (products != null && products.size() > 0) {
				adapter = new CartAdapter(this, activity, products);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new ItemClickListener(this));
				setFooterVisible(true);
			} else {
				adapter = null;
				listView.setAdapter(null);
				setFooterVisible(false);
			}
		}
		UiUtil.adjustFooterForOrientation(footer, getResources().getConfiguration().orientation);
	}

	/**
	 * Click listeners are attached only while the footer is visible and removed when it is hidden.
	 */
	private void setFooterVisible(boolean visible) {
		if (visible) {
			if (footer != null) {
		        footer.setVisibility(View.VISIBLE);
			}
			if (firstFooterButton != null) {
				firstFooterButton.setOnClickListener(cancelClickListener);
			}
			if (secondFooterButton != null) {
				secondFooterButton.setOnClickListener(deleteClickListener);
			}
		} else {
			if (footer != null) {
		        footer.setVisibility(View.GONE);
			}
			if (firstFooterButton != null) {
				firstFooterButton.setOnClickListener(null);
			}
			if (secondFooterButton != null) {
				secondFooterButton.setOnClickListener(null);
			}
		}
	}
}
