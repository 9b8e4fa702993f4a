/*
 * Consumes taps on product rows under an order. Returning true reports the click as handled, so
 * the list does no default handling for the child.
 */
package com.htc.printstudio.mainpage;

import android.view.View;
import android.widget.ExpandableListView;

class OrderChildClickListener implements ExpandableListView.OnChildClickListener {

    final OrderHistoryFragment fragment;

    OrderChildClickListener(OrderHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Child clicks are consumed without any action
        return true;
    }

}
