/*
 * Adapter for the cart's delete screen. It shows each Product as a row with preview, name, an
 * optional cover color, unit price, quantity and a delete marker whose checked state comes from
 * the owning fragment's selection callback. Rows are inflated once and then reused through a
 * ViewHolder kept as the row's tag. Every bind also rewrites the fragment's footer button, so the
 * selected count shown there follows the list as it redraws.
 */
package com.htc.printstudio.printingcart;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcDeleteButton;
import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.ColorOption;

import java.util.List;

public class CartAdapter extends BaseAdapter
{
    /**
     * Screen that owns this adapter; getView reads its callback, priceFormat, horizontalPadding
     * and secondFooterButton fields on every call.
     */
    final PrintingCartDeleteFragment fragment;
    private LayoutInflater inflater;
    private List<Product> products;
    private String deleteLabel;

    public CartAdapter(PrintingCartDeleteFragment fragment, Context context, List<Product> products) 
    {
        super();
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        this.products = products;
        // The label is fetched once here and reused for the footer text on every getView call.
        deleteLabel = fragment.getResources().getString(R.string.va_delete);
    }
    
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder = null;

        // Only a fresh row is inflated and wired; a recycled convertView already carries its
        // ViewHolder as its tag, so the else branch just reads it back.
        if (convertView == null) 
        {
            convertView = inflater.inflate(R.layout.specific_printingcart_delete_item, parent, false);
            holder = new ViewHolder(this);
            holder.preview = (ImageView) convertView.findViewById(R.id.preview);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.color = (TextView) convertView.findViewById(R.id.color);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.qty = (TextView) convertView.findViewById(R.id.qty);
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.deleteButton_layout);
            holder.deleteButton = (HtcDeleteButton) convertView.findViewById(R.id.deleteButton);
            // The button is made non-clickable and non-focusable, so taps land on the list row;
            // its checked state is set only from the selection below.
            holder.deleteButton.setClickable(false);
            holder.deleteButton.setFocusable(false);
            holder.deleteButton.setFocusableInTouchMode(false);
            // Width is the fragment's horizontalPadding and height -1, which is MATCH_PARENT; the
            // box is pinned to the right edge and centred vertically.
            RelativeLayout.LayoutParams deleteLayoutParams = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(this.fragment.horizontalPadding, -1));
            deleteLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.deleteLayout.setLayoutParams(deleteLayoutParams);
            convertView.setTag(holder);
        } 
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.preview.setImageResource(products.get(position).getPreviewResId());
        holder.title.setText(products.get(position).getProductName());
        ColorOption color = products.get(position).getSelectedCover();
        // The color line is hidden both when there is no selected cover and when the cover's name
        // text is empty.
        if (color == null) 
        {
            holder.color.setVisibility(View.GONE);
        } 
        else 
        {
            String colorValue = color.getNameText(convertView.getResources());
            if (!TextUtils.isEmpty(colorValue)) 
            {
                colorValue = String.format(this.fragment.getResources().getString(R.string.printing_cart_color), new Object[]
                    { colorValue });
                holder.color.setText(colorValue);
                holder.color.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.color.setVisibility(View.GONE);
            }
        }
        String priceValue = String.format(this.fragment.getResources().getString(R.string.printing_cart_price), products.get(position).getCurrencySymbol(), this.fragment.priceFormat.format(products
                .get(position).getUnitPrice()));
        holder.price.setText(priceValue);
        priceValue = String.format(this.fragment.getResources().getString(R.string.printing_cart_qty), String.valueOf(products.get(position).getQuantity()));
        if (!TextUtils.isEmpty(priceValue)) 
        {
            holder.qty.setText(priceValue);
        }
        // The checked state is set on every bind because recycled rows keep their last value;
        // without a callback every row shows unchecked.
        if ((this.fragment.callback != null) && (this.fragment.callback.containsSeleted(position))) 
        {
            holder.deleteButton.setChecked(true);
        } 
        else 
        {
            holder.deleteButton.setChecked(false);
        }
        // Each row bind rewrites the footer: with 3 selected it reads the delete label followed by
        // " (3)" and is enabled, while with none or no callback it reads the label with " (0)" and
        // is disabled.
        if (this.fragment.secondFooterButton != null)
        {
            if ((this.fragment.callback != null) && (this.fragment.callback.getSeletedCount() > 0))
            {
                priceValue = String.format("%s (%d)", new Object[] 
                { deleteLabel, Integer.valueOf(this.fragment.callback.getSeletedCount()) });
                this.fragment.secondFooterButton.setText(priceValue);
                this.fragment.secondFooterButton.setEnabled(true);
            }
            else 
            {
                priceValue = String.format("%s (%d)", new Object[] 
                { deleteLabel, Integer.valueOf(0) });
                this.fragment.secondFooterButton.setText(priceValue);
                this.fragment.secondFooterButton.setEnabled(false);
            }
        }
        return convertView;
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are plain positions, so they do not stay stable when the list changes.
        return (long) position;
    }

    @Override
    public final Object getItem(int position)
    {
        // Returns null, and getCount returns 0, when no list was given; DeleteButtonListener casts
        // this result to Product.
        return products != null ? products.get(position) : null;
    }

    @Override
    public final int getCount()
    {
        return products != null ? products.size() : 0;
    }
}
