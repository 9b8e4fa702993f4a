/*
 * Declares the queries a print product exposes: editability and printability, titles, labels and
 * the icon from Resources, pricing including tier prices, colors, page index, catalog id and
 * drawable lookup by layout and color.
 */
package com.htc.printstudio.datamodel.template;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public interface Template {
    boolean isEditable();
    boolean isPrintable();

    String getTitle(Resources res);
    String getLabel(Resources res);
    String getSubtitle(Resources res);
    String getCurrencySymbol();
    String getDescription(Resources res);
    Drawable getIcon(Resources res);
    TierPrices getTierPrices();
    /**
     * The unit price depends on both the product id and the ordered quantity.
     */
    float getUnitPrice(int productId, int quantity);
    float getBasePrice();

    float getMaxPrice();
    int getFinalizeLayoutRes();
    boolean hasTierPrices();

    ColorOption[] getColors();

    int getPageIndex(String layout);
    int getCatalogId();

    int getDrawableRes(String layout, String color);
}
