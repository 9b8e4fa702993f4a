/*
 * Holds the cart's products in one list, newest first, and finds entries by local product id or by
 * original (remote) id. It also sums the entries' quantities. An id of zero or below never matches
 * in any lookup.
 */
package com.htc.printstudio.b;

import com.htc.printstudio.datamodel.Product;

import java.util.ArrayList;
import java.util.List;

class CartItems {

	List<Product> items;
	
	CartItems() {
		items = new ArrayList<Product>();
	}
	
	/**
	 * A null list keeps the empty list made by the no-arg constructor. A non-null list is used as
	 * given.
	 */
	CartItems(List<Product> items) {
		this();
		if (items != null)
			this.items = items;
	}
	
	void addItem(Product item) {
		
		// Inserting at index 0 keeps the most recently added product at the front.
		if (item != null)
			this.items.add(0, item);
	}
	
	void removeItem(Product item) {
		
		if (item != null)
			this.items.remove(item);
	}
	
	void removeById(int id) {
		
		if (items == null)
			return;
		for (int i = this.items.size() -1; i >= 0; i--) {
			Product prj = this.items.get(i);
			if (prj.getProductId() > 0 && prj.getProductId() == id) {
				this.items.remove(i);
				return;
			}
		}
	}
	
	final boolean contains(Product item) {
		
		return items != null ? items.contains(item) : false;
	}
	
	Product findById(long id) {
		
		if (items == null) return null;
		for (Product item : items) {
			if (item.getProductId() > 0 && item.getProductId() == id) {
				return item;
			}
		}
		return null;
	}
	
	Product findByRemoteId(long remoteId) {
		
		if (items == null) return null;
		for (Product item : items) {
			if (item.getOriginalId() > 0 && item.getOriginalId() == remoteId) {
				return item;
			}
		}
		return null;
	}
	
	final int totalCount() {
		
		if (items == null)
			return 0;
		int count = 0;
		for (Product prj : items) {
			count += prj.getQuantity();
		}
		return count;
	}
	
	
}
