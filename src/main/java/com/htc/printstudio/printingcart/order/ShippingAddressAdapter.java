/*
 * Adapter for a list with exactly one row, the default shipping address. Each getView inflates a
 * fresh row, asks RecentShippingAddressFragment to fill its two-line text, and wires the row's
 * edit button to ShippingEditClickListener, which opens the address editor.
 */
package com.htc.printstudio.printingcart.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.printstudio.R;

public class ShippingAddressAdapter extends BaseAdapter {
    final RecentShippingAddressFragment fragment;

    private LayoutInflater inflater;

    public ShippingAddressAdapter(RecentShippingAddressFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Always one row, whatever addresses are stored.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "InflateParams", "ViewHolder" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. The SuppressLint covers
        // both this and the null parent.
        convertView  = inflater.inflate(R.layout.specific_default_shipping_address_item, null);
        HtcListItem defaultShippingAddressLayout = (HtcListItem) convertView.findViewById(R.id.default_shipping_address);
        HtcListItem2LineText defaultShippingInfo = (HtcListItem2LineText) convertView.findViewById(R.id.default_shipping_info);
        HtcImageButton defaultShippingEditBtn = (HtcImageButton) convertView.findViewById(R.id.default_shipping_edit_btn);
        defaultShippingAddressLayout.setLastComponentAlign(true);
        // The address text is bound only when the layout has that view. The other two views are
        // used without a null check.
        if (defaultShippingInfo != null) {
            fragment.bindAddressText(defaultShippingInfo);
        }
        defaultShippingEditBtn.setIconResource(R.drawable.icon_btn_edit_light);
        defaultShippingEditBtn.setOnClickListener(new ShippingEditClickListener(this));
        return convertView;
    }
}
