/*
 * Caches a row's child views, looked up once when the row is inflated, so getView can reuse them
 * from the view's tag; adapter points back to the owning adapter.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

import com.htc.lib1.cc.widget.HtcDeleteButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

public class ItemViewHolder {

    HtcDeleteButton deleteButton;
    HtcListItem2LineText shippingInfoText;
    HtcListItem listItem;

    final ShippingInfoAdapter adapter;

    public ItemViewHolder(ShippingInfoAdapter ad){
        this.adapter = ad;
    }
}
