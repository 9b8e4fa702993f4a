/*
 * Adds to the action bar dialog fragment a cart button with a badge holding the cart's item count,
 * and an optional create button. The CartManager is obtained on attach only when storage
 * permissions are granted, can be retried through refreshCart, and is dropped on detach. When
 * embedded rather than shown as a dialog, onCreateOptionsMenu rebuilds the end view from the two
 * flags. setCreateButtonVisible invalidates the menu to rerun it, and button clicks come back
 * through the listener classes to openCart and showCreateFragment.
 */
package com.htc.printstudio.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.htc.printstudio.R;
import com.htc.printstudio.b.CartManager;
import com.htc.printstudio.printingcart.PrintingCartActivity;
import com.htc.printstudio.printoptions.PrintOptionsFragment;
import com.htc.printstudio.util.PrintUtils;

/**
 * Action bar dialog fragment that shows the cart item with its badge and,
 * optionally, a create button.
 */
public class PrintingCartFragment extends ActionBarDialogFragment {

	/**
	 * Read only in onCreateOptionsMenu; the cart item shows by default and the create button stays
	 * off until setCreateButtonVisible(true).
	 */
	private boolean showCartItem = true;
	private boolean showCreateButton = false;
	/**
	 * Stays null until storage permissions are granted, so every use checks it and the badge is
	 * left as is meanwhile.
	 */
	private CartManager cart;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs after the parent's onAttach has stored the listener, so the activity is available
		// to initCart.
		initCart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (cart != null) {
			// Refreshes the badge from the current cart size on each resume.
			updateCartBadge(cart.getCartSize());
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		cart = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// Rebuilds the end view from scratch; the badge is set only after the right cart item has
		// been added, since the count is shown on that item.
		if (getDialog() == null && actionBarListener != null) {
			actionBarListener.clearActionBarEndView();
			if (showCartItem) {
				actionBarListener.showRightActionBarItemViewInEndView(R.drawable.icon_btn_shopping_cart_dark,
								R.string.toast_menu_cart, new OpenCartClickListener(this));
				if (cart != null) {
					updateCartBadge(cart.getCartSize());
				}
			}
			if (showCreateButton) {
				actionBarListener.showLeftActionBarItemViewInEndView(R.drawable.icon_btn_add_dark,
								R.string.toast_menu_create, new CreateClickListener(this));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void initCart() {
		Activity activity = getActivity();
		// Requires an attached activity, no existing cart and storage permission; otherwise cart
		// is left unchanged, so a later refreshCart can try again.
		if (activity != null && cart == null && PrintUtils.hasStoragePermissions(activity)) {
			cart = CartManager.getInstance(activity);
		}
	}
	
	/**
	 * Lets a cart that initCart could not create in onAttach, for lack of permission, be created
	 * later and its badge refreshed.
	 */
	public void refreshCart() {
		initCart();
		if (cart != null) {
			updateCartBadge(cart.getCartSize());
		}
	}
	
	public void setCreateButtonVisible(boolean flag) {
		showCreateButton = flag;
		Activity activity = getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu(); // force onCreateOptionsMenu to rebuild menu
		}
	}
	
	/**
	 * Replaces the activity's whole content with a new PrintOptionsFragment built with
	 * setShouldCheckOobe(false), under its tag and without a back stack entry.
	 */
	void showCreateFragment() {
		getFragmentManager()
				.beginTransaction()
				.replace(android.R.id.content, new PrintOptionsFragment().setShouldCheckOobe(false), PrintOptionsFragment.printOptionsFragmentTag)
				.commit();
	}
	
	/**
	 * Goes through the overridden startActivity, so a missing cart activity is logged instead of
	 * crashing.
	 */
	void openCart() {
		Activity activity = getActivity();
		if (activity != null) {
			startActivity(new Intent(activity, PrintingCartActivity.class));
		}
	}
	
	/**
	 * Skipped while detached, since the listener is then null.
	 */
	public void updateCartBadge(int count) {
		if (null != actionBarListener) {
			actionBarListener.setRightActionBarItemViewBubbleCountInEndView(count);
		}
	}
}
