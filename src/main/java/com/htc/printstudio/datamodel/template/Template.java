package com.htc.printstudio.datamodel.template;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public interface Template {
    boolean isEditable();
    boolean isPrintable();

    String getTitle(Resources res);
    String getLabel(Resources res);
    String getSubtitle(Resources res);
    String getName();
    String getDescription(Resources res);
    Drawable getIcon(Resources res);
    TierPrices getPreviewSize();
    float getRatio(int specColumn, int contentPadding);
    float getScale();

    float getPrice();
    int getSizeRes();
    boolean isEnabled();

    ColorOption[] getColors();

    /**
     * Implementations name this parameter pageName. Both shown catalogs return defaultColorIndex
     * whatever name is passed.
     */
    int getPageIndex(String layout);
    int getPageCount();

    int getDrawableRes(String layout, String group);
}
