/*
 * Opens the edit-quantity dialog for one cart product. A click packs the row's qtyId, the current
 * quantity as text, the pricing model's catalog id and the product's minimum quantity into a
 * Bundle. When the product has tier data, its quantity and unit-price arrays are added too, and
 * the bundle goes to the fragment's showDialog under the cart fragment's tag.
 */
package com.htc.printstudio.printingcart;

import android.os.Bundle;
import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.TierPrices;
import com.htc.printstudio.listener.ThrottledClickListener;

/**
 * Listener to edit quantity for the product.
 */
class EditQuantityClickListener extends ThrottledClickListener {

	final PrintingCartFragment owner;
	final Product product;
	final int qtyId;

	EditQuantityClickListener(PrintingCartFragment fragment, Product product, int qtyId) {
		owner = fragment;
		this.product = product;
		this.qtyId = qtyId;
	}

	@Override
	public void onSingleClick(View v) {
		if (product != null) {

			Bundle bundle = new Bundle();
			bundle.putInt("EDIT_QTY_ID", qtyId);
			bundle.putString("EDIT_QTY_VALUE", String.valueOf(product.getQuantity()));

			bundle.putInt("EDIT_TEMPLATE_TYPE", product.getPricingModel().getCatalogId());

			bundle.putInt("EDIT_TEMPLATE_LOWESTQTY", product.getMinimumQuantity());

			// Add tiered prices / quantities.
			if (product.hasTierPrices()) {
				TierPrices tierPrices = product.getTierPrices();
				if (tierPrices != null) {
					int[] tierQuantities = tierPrices.tierQuantities;
					float[] tierUnitPrices = tierPrices.tierUnitPrices;

					// Tier data is added only when both arrays exist. If either one is null, the
					// tiered-price flag and both array keys are left out of the bundle entirely.
					if ((tierQuantities != null) && (tierUnitPrices != null)) {
						bundle.putBoolean("PRODUCTION_IS_TIERED_PRICES", true);
						bundle.putIntArray("PRODUCTION_TIERED_QTY", tierQuantities);
						bundle.putFloatArray("PRODUCTION_TIERED_PRICES", tierUnitPrices);
					}
				}
			}

			// Initialize DialogFragment
			owner.showDialog(R.id.alertdialog_id_edit_qty, PrintingCartFragment.TAG, bundle);
		}
	}
}
