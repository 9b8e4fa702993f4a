/*
 * Keeps one in-memory cart, loaded from OrderDataStore, and mirrors each change into that store.
 * Adding merges a product into an existing entry by original id or by product id before saving it.
 * Removal and startOver drop items from both memory and the store, and refresh reloads the list
 * and notifies registered observers. checkoutProjects builds an Order and registers one shared
 * OrderResultReceiver, whose task later calls startOver or refresh depending on the placing
 * result. Most public methods lock on this instance, and that task locks on it too.
 */
package com.htc.printstudio.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.util.Log;

import com.htc.printstudio.PrintApplication;
import com.htc.printstudio.cloud.Analytics;
import com.htc.printstudio.datamodel.Order;
import com.htc.printstudio.datamodel.OrderDataStore;
import com.htc.printstudio.datamodel.Product;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CartManager {

	private final CartItems cartItems;
	final WeakReference<Context> contextRef;
	/**
	 * Created lazily by getInstance without locking; OrderResultTask reads it directly and locks
	 * on it.
	 */
	static CartManager instance;
	private List<ContentObserver> observers;
	/**
	 * Shared by all callers: checkoutProjects sets it only while it is null, and OrderResultTask
	 * clears it after unregistering it once the cart is empty.
	 */
	static BroadcastReceiver receiver;
	
	private CartManager(Context context) {
		// Holds the application context rather than the caller's, and only weakly, so store work
		// through contextRef is skipped once it is cleared.
		contextRef = new WeakReference<Context>(context.getApplicationContext());
		cartItems = new CartItems(loadProjects());
		observers = new ArrayList<ContentObserver>();
	}
	
	public static CartManager getInstance(Context context) {
		if (instance == null) {
			instance = new CartManager(context);
		}
		return instance;
	}
	
	public List<Product> getItems() {
		return cartItems.items;
	}
	
	public synchronized void refresh() {
		
		// A null from loadProjects, which happens when the context is gone, becomes an empty list
		// so the size log and later lookups do not hit null.
		cartItems.items = loadProjects();
		if (cartItems.items == null) {
			cartItems.items = new ArrayList<Product>();
		}
		Log.d("PrintStudio", "Refresh cart project, size:" + cartItems.items.size());
		notifyObservers();
	}
	
	private void notifyObservers() {
		if (observers != null && observers.size() > 0) {
			for (ContentObserver observer : observers) {
				observer.dispatchChange(true, null);
			}
		}
	}

	private synchronized List<Product> loadProjects() {
		
		List<Product> items = null;
		Context context = contextRef.get();
		if (context != null) {
			OrderDataStore dataStore = new OrderDataStore(context);
			items = dataStore.getPrintingCartProducts();
			dataStore.closeDatabase();
		}
		return items;
	}

	public synchronized void addProject(Product item) {
		
		if (cartItems == null || item == null) return;
		item.resetProductState();
		if (item.getProductData() != null) {
			Analytics.uploadEditData(contextRef.get(), item.getProductData().getProductId(), item.getCreateType());
		}
		// A copy of a remote product raises the quantity of the cart entry with the same original
		// id instead of adding a second entry, and that entry is saved.
		if (item.getOriginalId() > 0) {
			Product existPrj = cartItems.findByRemoteId(item.getOriginalId());
			if (existPrj != null) {
				if (existPrj != null) {
					existPrj.setQuantity(existPrj.getQuantity() + 1);
					saveProject(existPrj);
					Log.d("PrintStudio", "No need add project into cart because it already exists");
				}
				return;
			}
		}
		// A product with a positive id that is not this exact object passes its product data to
		// the cart entry with that id, and that entry is saved in its place. With no matching
		// entry, nothing is stored.
		if (!cartItems.contains(item) && item.getProductId() > 0) {
			Product existPrj = cartItems.findById(item.getProductId());
			if (existPrj == null) {
				// UI handle an deleted item
				Log.e("PrintStudio", "UI handle an deleted item, id: " + item.getProductId());
				return;
			} else {
				existPrj.setProductData(item.getProductData());
				Log.d("PrintStudio", "No need add project into cart because has same based project (OOP)");
				item = existPrj;
			}
		}
		// Saving comes before the contains check, so an entry already in the cart is only updated
		// in the store, never inserted twice.
		saveProject(item);
		if (!cartItems.contains(item)) {
			insertProject(item);
		}
	}

	private void insertProject(Product item) {
		
		Context context = contextRef.get();
		if (context != null && item != null) {
			cartItems.addItem(item);
			OrderDataStore dataStore = new OrderDataStore(context);
			dataStore.addToPrintingCart(item);
			dataStore.closeDatabase();
			Log.d("PrintStudio",  "Add new project, current size:" + getCartSize());
		} else {
			Log.e("PrintStudio", "No correct parameter, Context:" + context + ", Product: " + item);
		}
	}

	private void saveProject(Product item) {
		
		Context context = contextRef.get();
		if (context != null && item != null) {
			OrderDataStore dataStore = new OrderDataStore(context);
			dataStore.saveProduct(0L, item);
			dataStore.closeDatabase();
		}
	}

	/**
	 * Removes by equality from memory, then passes the whole given list to the store, using
	 * PrintApplication's context rather than contextRef.
	 */
	public synchronized void removeProjects(List<Product> items) {
		
		if (cartItems == null || items == null) return;
		for (Product item : items) {
			cartItems.removeItem(item);
		}
		Context context = PrintApplication.getAppContext();
		if (context != null) {
			OrderDataStore dataStore = new OrderDataStore(context);
			dataStore.removeFromPrintingCart(items);
			dataStore.closeDatabase();
		}
	}
	
	public synchronized int getCartSize() {
		return cartItems != null ? cartItems.totalCount() : 0;
	}
	
	/**
	 * Removes from memory each id the store reports, then has the store clear completed cart items
	 * and notifies observers. When the id array is null, neither memory nor the store changes.
	 */
	public synchronized void startOver() {
		
		Context context = contextRef.get();
		if (context != null) {
			OrderDataStore dataStore = new OrderDataStore(context);
			int[] removeIds = dataStore.getPrintingCartProductIds();
			if (removeIds != null) {
				Log.d("PrintStudio", "startOver need removed projects size:" + removeIds.length);
				StringBuilder removeStr = new StringBuilder(20);
				for (int id : removeIds) {
					cartItems.removeById(id);
					removeStr.append(id + ",");
				}
				Log.d("PrintStudio", "Need removed projects Ids:" + removeStr.toString());
				dataStore.clearCompletedCartItems();
				notifyObservers();
				Log.d("PrintStudio", "startOver leave projects size:" + getCartSize());
			}
			dataStore.closeDatabase();
		}
	}

	public Order checkout() {
		return checkoutProjects(null);
	}

	/**
	 * A non-null list keeps only products with a positive id that still match a cart entry by id,
	 * adding the caller's object rather than the entry. A null list copies the whole cart. An
	 * empty result gives a null order.
	 */
	public Order checkoutProjects(List<Product> checkedPrjs) {
		
		Order order = null;
		if (cartItems != null && cartItems.items != null) {
			List<Product> prjList = new ArrayList<Product>();
			if (checkedPrjs != null) {
				for (Product prj : checkedPrjs) {
					if (prj != null && prj.getProductId() > 0) {
						Product existProduct = cartItems.findById(prj.getProductId());
						if (existProduct != null) {
							prjList.add(prj);
						}
					}
				}
			} else {
				prjList = new ArrayList<Product>(cartItems.items);
				Log.d("PrintStudio", "checkout projects size:" + getCartSize());
				StringBuilder checkStr = new StringBuilder(20);
				for (Product prj : prjList) {
					if (prj != null) {
						checkStr.append(prj.getProductId() + ",");
					}
				}
				if (checkStr != null) {
					Log.d("PrintStudio", "Check out projects Ids:" + checkStr.toString()); 
				}
			}
			order = prjList != null && prjList.size() > 0 ? new Order(prjList) : null;
			
		}
		// Only one receiver is registered at a time, and only broadcasters holding the named
		// permission reach it; registration happens even when no order was built.
		if (receiver == null) {
			Context context = contextRef.get();
			if (context != null) {
				receiver = new OrderResultReceiver(this);
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.htc.intent.action.PRINTSTUDIO_PLACING_END");
				if (context != null) {
					context.registerReceiver(receiver, filter, "com.htc.permission.ACCESS_PRINT_STUDIO", null);
				}
			}
		}
		return order;
	}

	public synchronized void saveProjects() {
		
		if (cartItems != null) {
			Context context = PrintApplication.getAppContext();
			if (context != null) {
				OrderDataStore dataStore = new OrderDataStore(context);
				dataStore.saveProducts(cartItems.items);
				dataStore.closeDatabase();
			}
		}
	}
	
}
