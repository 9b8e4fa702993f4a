/*
 * Reopens a cart product for editing: a click passes the product's id and its stored product data
 * to the fragment's reeditProduct.
 */
package com.htc.printstudio.printingcart;

import android.view.View;

import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * Listener that re-edits a product.
 */
class ProductClickListener extends ThrottledClickListener {

	final PrintingCartFragment owner;
	final Product product;

	ProductClickListener(PrintingCartFragment fragment, Product product) {
		owner = fragment;
		this.product = product;
	}

	@Override
	public void onSingleClick(View v) {
		// The product given at construction is required here, since it is used without a null
		// check.
		owner.reeditProduct(product.getProductId(), product.getProductData());
	}
}
