/*
 * Holds the views of one inflated order history child row, so getChildView can reuse them through
 * the row tag instead of looking each one up again.
 */
package com.htc.printstudio.mainpage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChildViewHolder {
    LinearLayout productLayout;
    ImageView preview;
    TextView productTitle;
    TextView productState;
    TextView productEtdDate;
    LinearLayout otherLayout;
    TextView otherTitle;
    TextView otherState;

    final OrderHistoryAdapter adapter;

    ChildViewHolder(OrderHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
