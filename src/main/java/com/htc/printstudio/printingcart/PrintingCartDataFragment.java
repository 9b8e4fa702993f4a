/*
 * Holds the printing cart's state apart from its views: a CartManager, obtained only once storage
 * permissions are granted, and the list of selected row positions. Cart reads and edits go
 * straight to the CartManager. Saving the cart and storing the user's email each run on a new
 * background thread.
 */
package com.htc.printstudio.printingcart;

import android.app.Activity;
import android.os.Bundle;

import com.htc.printstudio.base.RetainedFragment;
import com.htc.printstudio.b.CartManager;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.util.PrintUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintingCartDataFragment extends RetainedFragment {

	/**
	 * Selected positions as boxed Integers. A value appears at most once because
	 * PrintingCartActivity checks before adding.
	 */
	private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	private CartManager cartStore;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		initCartStore();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the store on detach makes the next onAttach fetch it again for the new
		// activity.
		cartStore = null;
	}

	/**
	 * Called on attach and again after a permission grant. It does nothing while the store exists,
	 * the activity is gone or storage permissions are missing.
	 */
	public void initCartStore() {
		Activity activity = getActivity();
		if (activity != null && cartStore == null && PrintUtils.hasStoragePermissions(activity)) {
			cartStore = CartManager.getInstance(activity);
		}
	}

	public void saveCart() {
		if (cartStore != null) {
			SaveCartTask task = new SaveCartTask(this, cartStore);
			Thread thread = new Thread(task);
			thread.start();
		}
	}

	public List<Product> getProducts() {
		if (cartStore != null) {
			return cartStore.getItems();
		}
		return null;
	}

	public void removeProducts(List<Product> products) {
		if (cartStore != null) {
			cartStore.removeProjects(products);
		}
	}

	public void setUserEmail(String userEmail) {
		OrderDataStore userEmailStore = new OrderDataStore(getActivity());
		if (userEmailStore != null) {
			SetUserEmailTask task = new SetUserEmailTask(this, userEmailStore, userEmail);
			Thread thread = new Thread(task);
			thread.start();
		}
	}

	public int getSelectedCount() {
		if (selectedPositions != null) {
		    return selectedPositions.size();
		}
		return 0;
	}

	public boolean containsSelected(Object selectedPosition) {
		if (selectedPositions != null) {
			return selectedPositions.contains(selectedPosition);
		}
		return false;
	}

	public boolean addSelected(Integer selectedPosition) {
		if (selectedPositions != null) {
		    return selectedPositions.add(selectedPosition);
		}
		return false;
	}

	/**
	 * Taking Object makes the call ArrayList.remove(Object), which removes by value. With
	 * selections [4], removing 4 empties the list, whereas remove(int 4) would look for index 4
	 * and throw.
	 */
	public boolean removeSelected(Object selectedPosition) {
		if (selectedPositions != null) {
		    return selectedPositions.remove(selectedPosition);
		}
		return false;
	}

	public void clearSelected() {
		if (selectedPositions != null) {
		    selectedPositions.clear();
		}
	}
}
