/*
 * Supplies the cells of the layout picker grid from an array of TemplateCategory entries. Each
 * cell shows the category name and its first two items as front and back, each with text and an
 * icon. The fragment sets the array and the selected index. getView tints the selected cell with
 * the theme color and restores captured default colors on the others. Cells in the last grid row
 * get extra bottom padding, using a row start index recomputed whenever a non-null array is set.
 */
package com.htc.printstudio.editpage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.template.TemplateCategory;
import com.htc.printstudio.util.UiUtil;

/**
 * Adapter for layout grid view 
 */
public class LayoutPickerAdapter extends BaseAdapter {

    /**
     * Null until setLayouts gets an array; getCount then reports zero cells.
     */
    private TemplateCategory[] layouts = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Index of the highlighted cell; it is not checked against the array length.
     */
    private int selectedIndex = 0;

    /**
     * Defaults are captured from the first bound cell's views while they still equal unsetColor.
     * They are then reused to restore unselected cells.
     */
    private int textColor = unsetColor;
    private int textColorSecondary = unsetColor;
    
    /**
     * Read from resources in the constructor; used only to find where the last row begins.
     */
    private int columnCount = 0;
    /**
     * Index of the first cell in the last row. It stays -1 until a non-null array is set, and a
     * negative value disables the extra padding.
     */
    private int lastRowStart = -1;

    private static int unsetColor = 0;
    
    @Override
    public Object getItem(int position) {
        return getLayout(position);
    }

    public LayoutPickerAdapter(Context ctx) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        Resources r = context.getResources();
        columnCount = r.getInteger(R.integer.editing_layout_gridview_column_num);
    }

    public void setLayouts(TemplateCategory[] layouts) {
        if (layouts != null) {
            this.layouts = layouts;
            // Rounds the cell count up to whole rows, then steps back one row. Example: 7 layouts
            // in 3 columns give ceil(7/3)=3 rows, so (3-1)*3=6 and only cell 6 gets the padding.
            // An empty array gives (0-1)*3=-3, so no cell does.
            lastRowStart = ((int) Math.ceil((double)this.layouts.length / (double)columnCount) - 1) * columnCount;
        } else {
            this.layouts = null;
        }
    }
    
    @Override
    public int getCount() {
        return (layouts == null) ? 0 : layouts.length;
    }

    public TemplateCategory getLayout(int position) {
        // Callers must pass a position below getCount(); getView checks this before calling.
        return layouts != null ? layouts[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    public void setSelectedIndex(int idx) {
        selectedIndex = idx;
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = null;
        LayoutViewHolder holder;
        // A new cell is inflated only when no recycled view is offered. Its child views are looked
        // up once and cached in a LayoutViewHolder stored as the view's tag.
        if (convertView == null) {
            // create new layout
            if(position%2==0) {
                convertView = inflater.inflate(R.layout.specific_layout_picker_odd_item, null);
            } else {
                convertView = inflater.inflate(R.layout.specific_layout_picker_even_item, null);
            }
            v = convertView;

            holder = new LayoutViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.layout_name);
            holder.frontText = (TextView) convertView.findViewById(R.id.layout_text_front);
            holder.frontImage = (ImageView) convertView.findViewById(R.id.layout_image_front);
            holder.backText = (TextView) convertView.findViewById(R.id.layout_text_back);
            holder.backImage = (ImageView) convertView.findViewById(R.id.layout_image_back);
            holder.selectionLayout = (LinearLayout) convertView.findViewById(R.id.layout_selection);
            v.setTag(holder);
        } else {
            v = convertView;
            // Recycled views carry the holder that was set when they were inflated.
            holder = (LayoutViewHolder) v.getTag();
        }

        // With no array, or a position past its end, the cell is returned without binding, so a
        // recycled view keeps what it showed before.
        if (layouts == null || position >= layouts.length) {
            return v;
        }

        TemplateCategory l = getLayout(position);
        if (l == null) {
            return v;
        }

        holder.nameText.setText(l.getLocalizedName(context.getResources()));
        
        // Indexes 0 and 1 are read with no length check, so each category must hold at least two
        // items.
        Drawable drawable0 = l.getItems()[0].getIcon(context.getResources());
        Drawable drawable1 = l.getItems()[1].getIcon(context.getResources());
        
        holder.frontText.setText(l.getItems()[0].getLocalizedName(context.getResources()));
        holder.frontImage.setImageDrawable(drawable0);
        
        LayoutParams layout = holder.frontImage.getLayoutParams();
        // An icon that fits within the view's width and height params is drawn unscaled with
        // MATRIX; a larger one is scaled with FIT_START. Example: a 40x40 icon in 48x48 params
        // keeps its size, while a 60x40 one is scaled. WRAP_CONTENT and MATCH_PARENT are negative
        // constants, so any icon fails the test and gets FIT_START. Without layout params the icon
        // is never scaled.
        if(layout!=null) {
            if (drawable0.getIntrinsicWidth() <= layout.width
                    && drawable0.getIntrinsicHeight() <= layout.height) {
                holder.frontImage.setScaleType(ScaleType.MATRIX);
            } else {
                holder.frontImage.setScaleType(ScaleType.FIT_START);
            }
        } else {
            holder.frontImage.setScaleType(ScaleType.MATRIX);
        }
        
        holder.backText.setText(l.getItems()[1].getLocalizedName(context.getResources()));
        holder.backImage.setImageDrawable(drawable1);
        
        // Same scale rule for the back icon.
        layout = holder.backImage.getLayoutParams();
        if(layout!=null) {
            if (drawable1.getIntrinsicWidth() <= layout.width
                    && drawable1.getIntrinsicHeight() <= layout.height) {
                holder.backImage.setScaleType(ScaleType.MATRIX);
            } else {
                holder.backImage.setScaleType(ScaleType.FIT_START);
            }
        } else {
            holder.backImage.setScaleType(ScaleType.MATRIX);
        }

        // update the color
        if (textColor == unsetColor) { textColor = holder.nameText.getCurrentTextColor(); }
        if(textColorSecondary==unsetColor) { textColorSecondary = holder.frontText.getCurrentTextColor(); }
        
        // The selected cell's text and icons share the theme color. Other cells return to the
        // captured colors and lose any icon filter, which recycled views may carry from an earlier
        // bind.
        if (selectedIndex == position) {
            int colorEffect = UiUtil.getThemeColor(context);
            holder.nameText.setTextColor(colorEffect);
            holder.frontText.setTextColor(colorEffect);
            holder.frontImage.setColorFilter(colorEffect);
            holder.backText.setTextColor(colorEffect);
            holder.backImage.setColorFilter(colorEffect);
        } else {
            holder.nameText.setTextColor(textColor);
            holder.frontText.setTextColor(textColorSecondary);
            holder.frontImage.clearColorFilter();
            holder.backText.setTextColor(textColorSecondary);
            holder.backImage.clearColorFilter();
        }

        // extra padding for scrolling
        if (holder.selectionLayout != null) {
            int padding = 0;
            // Bottom padding is set on every bind: the extra amount for last-row cells and 0
            // otherwise. This way a recycled last-row view loses its padding when it is reused
            // higher up.
            if (lastRowStart >= 0 && position >= lastRowStart) {
                padding = context.getResources().getDimensionPixelSize(R.dimen.M5x2);
            }
            holder.selectionLayout.setPadding(
                    holder.selectionLayout.getPaddingLeft(),
                    holder.selectionLayout.getPaddingTop(),
                    holder.selectionLayout.getPaddingRight(),
                    padding);
        }

        return v;
    }
}
