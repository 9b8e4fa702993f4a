/*
 * Caches the views of one product row so a recycled row can be rebound without further lookups.
 * getView fills every field when the row is inflated and later sets texts and images, while
 * collapseLayout toggles the visibility of the summary, grid, price and tier blocks.
 */
package com.htc.printstudio.printoptions;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcGridView;
import com.htc.lib1.cc.widget.HtcImageButton;

class ProductViewHolder
{
    final PrintOptionsAdapter adapter;
    ProductViewHolder(PrintOptionsAdapter adapter)
    {
        this.adapter = adapter;
    }
    ImageView preview;
    TextView typePrice;
    TextView sizeNumber;
    LinearLayout sizeBottomLayout;
    TextView texture;
    HtcGridView gridView;
    TextView pricePerItem;
    HtcImageButton expandButton;
    LinearLayout priceFullLayout,priceLayout1,priceLayout2,priceLayout3;
    TextView tieredNumber1,tieredNumber2,tieredNumber3;
    TextView tieredPrice1,tieredPrice2,tieredPrice3;
}
