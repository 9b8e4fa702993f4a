/*
 * Background loop that resolves each color option into either a color value or a bitmap drawn from
 * the option's drawable, storing the result in the adapter's arrays at the same index.
 */
package com.htc.printstudio.editpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.util.ImageUtils;

class ColorPaletteLoader implements Runnable {
    final ColorPaletteAdapter adapter;
    final Context context;

    ColorPaletteLoader(ColorPaletteAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void run() {
        // The interrupt flag is checked before each option, so cancelLoading stops the loop
        // between options.
        for (int i = 0; i < this.adapter.options.length && !Thread.currentThread().isInterrupted(); i++) {
            ColorOption option = this.adapter.options[i];
            if (option != null) {
                Integer color = option.getColor(this.context.getResources());
                if (color != null) {
                    this.adapter.colorValues[i] = color;
                } else {
                    int iconResId = option.getColorIndex();
                    // An option with neither a color nor a positive resource id gets nothing,
                    // leaving both of its entries null.
                    if (iconResId > 0) {
                        this.adapter.bitmaps[i] = ImageUtils.drawableToBitmap(this.context.getResources().getDrawable(iconResId), true);
                    }
                }
            }
            // One redraw is posted per option, null ones included, so swatches appear one by one;
            // the main looper is used because notifyDataSetChanged updates views.
            new Handler(Looper.getMainLooper()).post(new ColorPaletteRefresher(this));
        }
    }
}
