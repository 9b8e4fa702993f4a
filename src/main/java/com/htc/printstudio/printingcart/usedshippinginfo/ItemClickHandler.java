/*
 * Handles a row tap according to the fragment's mode. In picker mode the tapped entry becomes the
 * activity's OK result and the screen closes through onHidden. In delete mode the tap toggles that
 * position in the shared selection, then redraws the rows and the delete count.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.htc.printstudio.datamodel.ShippingInfo;

 class ItemClickHandler implements AdapterView.OnItemClickListener {
    final ShippingInfoListFragment fragment;

    ItemClickHandler(ShippingInfoListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowLongId) {
        if (fragment.adapter == null) {
            return;
        }

        // When the entry or the activity is null, no result is set here, but onHidden still closes
        // the screen.
        if (fragment.mode == 0) {
            ShippingInfo info = (ShippingInfo) fragment.adapter.getItem(position);
            if (info != null) {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("select_shipping_info_result", info);
                    intent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
            }
            fragment.onHidden();
        } else if (fragment.mode == 1) {
            // Selection is toggled by position: tapping row 2 once adds 2 to the selection, and
            // tapping it again removes it; notifyDataSetChanged then redraws the checkboxes.
            if (fragment.callbacks.isSelected(position)) {
                fragment.callbacks.deselectItem(position);
            } else {
                fragment.callbacks.selectItem(position);
            }
            fragment.adapter.notifyDataSetChanged();
            fragment.updateDeleteButton();
        }
    }
}
