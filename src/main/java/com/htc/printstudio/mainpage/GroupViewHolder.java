/*
 * Caches the order id text item and the action button of one group row, so getGroupView can reuse
 * them.
 */
package com.htc.printstudio.mainpage;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

class GroupViewHolder {
    HtcListItem2LineText orderIdText;
    HtcImageButton actionButton;

    final OrderHistoryAdapter adapter;

    GroupViewHolder(OrderHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
