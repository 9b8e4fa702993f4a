/*
 * Opens the edit-quantity dialog for one product on the review order screen. The click reads the
 * product at the stored position from the fragment's products list and packs its quantity, catalog
 * id and minimum quantity into a bundle. When the stored item has tier pricing with both arrays
 * present, it adds the tier quantities and unit prices. It then shows the dialog under the review
 * order tag.
 */
package com.htc.printstudio.printingcart.order;

import android.os.Bundle;
import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.TierPrices;
import com.htc.printstudio.listener.ThrottledClickListener;

class EditQuantityClickListener extends ThrottledClickListener {
    final int position;
    final Product item;
    final ReviewOrderFragment fragment;

    EditQuantityClickListener(ReviewOrderFragment fragment, int position, Product item) {
        this.fragment = fragment;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onSingleClick(View view) {
        Bundle args = new Bundle();
        args.putInt("EDIT_QTY_ID", position);
        // The quantity and other values come from fragment.products at this position, not from the
        // item field, so they reflect the list at click time.
        String qtyString = String.valueOf(((Product) fragment.products.get(position)).getQuantity());
        args.putString("EDIT_QTY_VALUE", qtyString);
        args.putInt("EDIT_TEMPLATE_TYPE",
                ((Product) fragment.products.get(position))
                .getPricingModel()
                .getCatalogId());
        args.putInt("EDIT_TEMPLATE_LOWESTQTY",
                ((Product) fragment.products.get(position)).getMinimumQuantity());

        // The tier flag and arrays are added only when both arrays are non-null. Otherwise the
        // dialog gets no tier keys at all.
        if (this.item.hasTierPrices()) {
            TierPrices tier = item.getTierPrices();
            if (tier != null) {
                int[] qty = tier.tierQuantities;
                float[] prices = tier.tierUnitPrices;
                if (qty != null && prices != null) {
                    args.putBoolean("PRODUCTION_IS_TIERED_PRICES", true);
                    args.putIntArray("PRODUCTION_TIERED_QTY", qty);
                    args.putFloatArray("PRODUCTION_TIERED_PRICES", prices);
                }
            }
        }

        fragment.showDialog(R.id.alertdialog_id_edit_qty, ReviewOrderFragment.reviewOrderTag, args);
    }
}
