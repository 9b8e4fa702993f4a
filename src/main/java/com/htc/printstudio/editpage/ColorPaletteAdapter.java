/*
 * Feeds the background color options to a grid, one swatch per option with an optional label.
 * Swatch data is filled in by a ColorPaletteLoader on its own thread, which writes into the
 * parallel bitmaps and colorValues arrays and asks for a redraw after each option; getView draws
 * whatever has arrived so far. The selected option is drawn marked, and cancelLoading interrupts
 * the loader.
 */
package com.htc.printstudio.editpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.widget.ColorPaletteImageView;

public class ColorPaletteAdapter extends BaseAdapter {
    private com.htc.printstudio.datamodel.template.ColorOption selectedOption;
    /**
     * Indexed like options; an entry is set only for an option without a color value whose
     * resource id is positive, and stays null until the loader reaches it.
     */
    Bitmap[] bitmaps;
    /**
     * Indexed like options; a non-null entry means the option is a plain color, and getView then
     * uses it instead of the bitmap.
     */
    Integer[] colorValues;
    private LayoutInflater inflater;
    ColorOption[] options;
    /**
     * Created only when options is non-empty, so it can be null.
     */
    private Thread loadThread;

    public ColorPaletteAdapter(Context context, ColorOption[] options) {
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.options = options;
        // With no options the arrays and loader thread are never created; getCount then returns 0,
        // so getView is not asked for rows.
        if (this.options != null && this.options.length > 0) {
            this.bitmaps = new Bitmap[this.options.length];
            this.colorValues = new Integer[this.options.length];
            this.loadThread = new Thread(new ColorPaletteLoader(this, context));
            this.loadThread.start();
        }
    }

    public void setSelectedOption(ColorOption option) {
        this.selectedOption = option;
    }

    /**
     * Only requests a stop: the loader checks the interrupt flag before each option, so the option
     * in progress still completes and still posts its refresh.
     */
    public void cancelLoading() {
        if (this.loadThread != null) {
            this.loadThread.interrupt();
        }
    }

    @Override
    public int getCount() {
        return this.options != null ? this.options.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.options != null ? this.options[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = this.inflater.inflate(R.layout.specific_finalize_project_color_palette_item, parent, false);
        ColorPaletteImageView icon = (ColorPaletteImageView) item.findViewById(R.id.color_palette_img);
        TextView text = (TextView) item.findViewById(R.id.color_palette_text);
        if (this.options != null) {
            ColorOption option = this.options[position];
            if (option != null) {
                if (option.equals(this.selectedOption)) {
                    icon.setItemMarked(true);
                } else {
                    icon.setItemMarked(false);
                }
                // Until the loader reaches this position both entries are null, so the swatch is
                // handed a null texture image until the refresh arrives.
                if (this.colorValues[position] != null) {
                    icon.setColor(this.colorValues[position].intValue());
                } else {
                    icon.setTextureImage(this.bitmaps[position]);
                }
                // An option with no description hides the label so the swatch stands alone.
                if (TextUtils.isEmpty(option.getDescriptionText(item.getResources()))) {
                    text.setVisibility(View.GONE);
                } else {
                    text.setText(option.getDescriptionText(item.getResources()));
                    text.setVisibility(View.VISIBLE);
                }
            }
        }
        return item;
    }
}
