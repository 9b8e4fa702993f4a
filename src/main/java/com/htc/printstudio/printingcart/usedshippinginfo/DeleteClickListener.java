package com.htc.printstudio.printingcart.usedshippinginfo;

import android.view.View;

import com.htc.printstudio.datamodel.ShippingInfo;

import java.util.ArrayList;

 /**
  * Collects the entries at the selected rows in list order and starts the background delete.
  * Nothing happens when no row is selected. The screen only changes when onDeleteFinished arrives.
  */
 class DeleteClickListener implements View.OnClickListener{
    final ShippingInfoListFragment fragment;

    DeleteClickListener(ShippingInfoListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View view) {
        if (fragment.adapter != null) {
            ArrayList<ShippingInfo> selectedItems = new ArrayList<ShippingInfo>();
            for (int i = 0; i < fragment.adapter.getCount(); ++i) {
                if (fragment.callbacks != null && fragment.callbacks.isSelected(i)) {
                    selectedItems.add((ShippingInfo) fragment.adapter.getItem(i));
                }
            }
            if (selectedItems != null && selectedItems.size() > 0 && fragment.callbacks != null) {
                fragment.callbacks.deleteShippingInfos(selectedItems);
            }

        }
    }
}
