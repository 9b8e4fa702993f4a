package com.htc.printstudio.printingcart;

import com.htc.printstudio.datamodel.Product;

import java.util.List;

/**
 * Interface used by the printing cart fragment to communicate with its host.
 */
public interface PrintingCartHost {

	/**
	 * Sets the user's email.
	 * 
	 * @param email The input email.
	 */
	public abstract void setUserEmail(String email);

	/**
	 * Saves list of products for the printing cart.
	 */
	public abstract void savePrintingCart();

	/**
	 * Gets the list of products to display.
	 * 
	 * @return The product list to show in the printing cart.
	 */
	public List<Product> getPrintingCartProducts();
}
