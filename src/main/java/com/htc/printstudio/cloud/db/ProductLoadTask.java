/*
 * Parses a product's stored page JSON and image collection into a PersonalizedProductPage, then
 * writes the results onto the product; CloudDataProvider.queryProducts runs it inline or on a new
 * thread.
 */
package com.htc.printstudio.cloud.db;

import com.htc.printstudio.datamodel.PersonalizedProductPage;
import com.htc.printstudio.datamodel.Product;

class ProductLoadTask implements Runnable {

	final CloudDataProvider provider;
	final String personalizedPage;
	final String imageCollection;
	final boolean applyImage;
	final Product product;

	ProductLoadTask(CloudDataProvider provider, String personalizedPage, String imageCollection, boolean applyImage, Product product) {
		this.provider = provider;
		this.personalizedPage = personalizedPage;
		this.imageCollection = imageCollection;
		this.applyImage = applyImage;
		this.product = product;
	}
	
	@Override
	public void run() {
		PersonalizedProductPage personalizedProductPage = PersonalizedProductPage.fromJson(personalizedPage, imageCollection);
		// The parsed page is attached only when applyImage is set. The pricing key is set in
		// either case.
		if (applyImage) {
			product.setProductData(personalizedProductPage);
		}

		// The pricing key is the layout id, with ";" and the selected cover's name appended when a
		// cover is set, e.g. layout "L1" with cover "gloss" gives "L1;gloss".
		String layoutId = personalizedProductPage.getLayoutId();
		if(null != personalizedProductPage.getSelectedCover()) {
			layoutId = layoutId + ";" + personalizedProductPage.getSelectedCover().getName();
		}
		product.setPricingKey(layoutId);
	}

}
