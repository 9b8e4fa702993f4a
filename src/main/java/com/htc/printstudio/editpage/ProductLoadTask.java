/*
 * Builds the Product for EditPageDataFragment on a background thread from a Bundle of arguments or
 * saved state, then stores it in the fragment and reports it. When both restore JSON strings are
 * present, it rebuilds from them and keeps a positive stored id. Otherwise it creates a product
 * from the template chosen by the pricing category, the event create type and the image URIs.
 */
package com.htc.printstudio.editpage;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.htc.printstudio.datamodel.PersonalizedProductPage;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.Catalog;
import com.htc.printstudio.datamodel.template.TemplateFactory;

import java.util.ArrayList;

import org.json.JSONException;

class ProductLoadTask extends AsyncTask<Bundle, Void, Product> {
	boolean restoredState = false;

	ProductLoadTask(EditPageDataFragment owner) {
		this.owner = owner;
	}

	protected Product loadProductFromBundle(Bundle... params) {
		Bundle args = params[0];
		Product product = null;
		PersonalizedProductPage productData;
		// check reedit case.
		if (args != null) {
			Thread.currentThread().setName("ProductProducer");
			String personalizedData = null;
			String imageCollection = null;
			boolean isReedit = false;
			long reeditProductId = 0;
			if (null != args) {
				personalizedData = args
						.getString("PRINT_RESTORE_PERSONALIZEDDATA_KEY");
				imageCollection = args
						.getString("PRINT_RESTORE_IMAGE_COLLECTION_KEY");
				isReedit = args
						.getBoolean("PRINT_REEDIT_KEY");
			}
			if (!TextUtils.isEmpty(personalizedData)
					&& !TextUtils.isEmpty(imageCollection)) {
				reeditProductId = args.getLong(
						"PRINT_RESTORE_PRODUCT_ID_KEY", 0);
				Log.d("PrintStudio",
						"[EditPageDataFragment] Restore data in ProductProducer");
				// True for a restore that is not a re-edit; it is reported as restoredState in
				// notifyProductReady.
				if (!isReedit)
					restoredState = true;
				// restore product
				productData = PersonalizedProductPage.fromJson(
						personalizedData, imageCollection);
				product = new Product(productData);
				if (reeditProductId > 0)
					product.setProductId(reeditProductId);
				// Removing the JSON keys makes a later load from this same Bundle, the fragment's
				// savedState, take the create path instead of restoring again.
				args.remove("PRINT_RESTORE_PERSONALIZEDDATA_KEY");
				args.remove("PRINT_RESTORE_IMAGE_COLLECTION_KEY");
				
				
			} else {
				// Missing keys default to 0 and the image list to null; a re-edit without saved
				// data also ends up here.
				int productStateType = args.getInt(
						"PRINT_EVENT_CREATE_TYPE_KEY", 0);
				int pricingCategory = args.getInt(
						"PRINT_TEMPLATE_TYPE_KEY", 0);
				ArrayList<Uri> imageUris = args
						.getParcelableArrayList(Intent.EXTRA_STREAM);
				Catalog template = TemplateFactory
						.createTemplate(pricingCategory);
				product = new Product(template, imageUris, productStateType);
				if (product != null && product.getProductData() != null) {
					try {
						product.reload();

					} catch (JSONException e) {
						// A reload JSONException is only printed; the product is still returned.
						e.printStackTrace();
					}
				}
			}
		}
		return product;
	}

	protected void onProductLoaded(Product product) {
		// A cancelled task leaves the fragment untouched. A null product keeps any productData
		// already held, and that value is what notifyProductReady receives.
		if (!isCancelled()) {
			owner.product = product;
			if (owner.product != null) {
				owner.productData = owner.product.getProductData();
			}
			if (owner.callbacks != null) {
				owner.callbacks.notifyProductReady(owner.productData,
						restoredState);
			}
		}
	}

	@Override
	protected Product doInBackground(Bundle... params) {
		return loadProductFromBundle(params);
	}

	@Override
	protected void onPostExecute(Product product) {
		onProductLoaded(product);
	}

	final EditPageDataFragment owner;
}
