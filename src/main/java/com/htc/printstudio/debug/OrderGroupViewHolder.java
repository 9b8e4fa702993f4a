/*
 * Per-row cache of the order text and debug button, stored as the row view's tag so recycled rows
 * skip the view lookups.
 */
package com.htc.printstudio.debug;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcRimButton;

class OrderGroupViewHolder {
    final OrderHistoryAdapter adapter;
    HtcListItem2LineText orderText;
    HtcRimButton debugButton;

    OrderGroupViewHolder(OrderHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
