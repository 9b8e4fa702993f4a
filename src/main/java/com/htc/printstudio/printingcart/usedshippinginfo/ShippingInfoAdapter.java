/*
 * Binds shipping entries to list rows. Each row's checked state comes from the fragment's
 * selection callbacks, and the fragment's mode decides whether the delete button shows. Rows are
 * recycled through an ItemViewHolder stored as the view's tag. The list is held by reference, so
 * it is the same object the data fragment handed out. A later reload replaces the fragment's
 * field, and only a new adapter built by setupViews sees the new list.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcDeleteButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.ShippingInfo;

import java.util.List;

public class ShippingInfoAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    private List<ShippingInfo> items;
    final ShippingInfoListFragment fragment;

    public ShippingInfoAdapter(ShippingInfoListFragment f, Context context, List items)
    {
        this.fragment = f;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;

        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.specific_used_shippinginfo_item, parent, false);
            holder = new ItemViewHolder(this);
            holder.listItem = (HtcListItem) convertView.findViewById(R.id.list_item);
            holder.shippingInfoText = (HtcListItem2LineText) convertView.findViewById(R.id.shipping_info);
            holder.deleteButton = (HtcDeleteButton) convertView.findViewById(R.id.deleteButton);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        if (items != null)   {
            ShippingInfo info = items.get(position);
            if (info != null) {
                String customerName = info.getFirstName() + " " + info.getLastName();
                if (! TextUtils.isEmpty(customerName)) {
                    holder.shippingInfoText.setPrimaryText(customerName);
                }

                String fullAddress = info.getFullAddress();
                if (! TextUtils.isEmpty(fullAddress)) {
                    holder.shippingInfoText.setSecondaryText(fullAddress);
                }
            }

            // Mode 0 hides the checkbox button; mode 1 shows it and aligns the last component. Any
            // other mode leaves the recycled row's visibility as it was.
            if (fragment.mode == 0) {
                holder.deleteButton.setVisibility(View.GONE);
            } else if (fragment.mode == 1) {
                holder.listItem.setLastComponentAlign(true);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

            // The checked state is set in both branches, so a recycled row does not keep the
            // previous row's check.
            if (fragment.callbacks != null && fragment.callbacks.isSelected(position)) {
                holder.deleteButton.setChecked(true);
            } else {
                holder.deleteButton.setChecked(false);
            }
        }

        return convertView;
    }

    /**
     * Ids are positions, so an id names a row slot rather than an entry, and it changes meaning
     * after a delete.
     */
    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public final int getCount() {
        return (items != null ? items.size() : 0);
    }

}
