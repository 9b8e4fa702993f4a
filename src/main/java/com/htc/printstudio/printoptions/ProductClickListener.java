/*
 * Click handler for a product row's expand button. It extends ThrottledClickListener. In
 * onSingleClick it flips the adapter's collapsed flag for its product index, applies the new
 * layout to the captured holder at once with collapseLayout, and then notifies the adapter so the
 * list redraws.
 */
package com.htc.printstudio.printoptions;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class ProductClickListener extends ThrottledClickListener{
    final int position;
    final int itemIndex;
    final ProductViewHolder holder;
    final PrintOptionsAdapter adapter;

    ProductClickListener(PrintOptionsAdapter adapter, int itemIdx,int position,ProductViewHolder holder){
        super();
        this.adapter = adapter;
        this.position = position;
        this.itemIndex = itemIdx;
        this.holder = holder;
    }

    @Override
    public void onSingleClick(View button) {
        // itemIndex indexes collapsed directly, while collapseLayout converts position back to the
        // same index.
        adapter.collapsed[itemIndex] = !adapter.collapsed[itemIndex];
        adapter.collapseLayout(position,holder);
        adapter.notifyDataSetChanged();
    }
}
