/*
 * Child-click handler for the order list that does nothing except return true, which consumes
 * every child click; the adapter reports zero children for each group.
 */
package com.htc.printstudio.debug;

import android.view.View;
import android.widget.ExpandableListView;

class OrderChildClickListener implements ExpandableListView.OnChildClickListener {
    final OrderHistoryFragment fragment;

    OrderChildClickListener(OrderHistoryFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return true;
    }
}
