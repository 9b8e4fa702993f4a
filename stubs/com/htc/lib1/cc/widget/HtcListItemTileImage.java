/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the thumbnail of a list row, a stock
 * ImageView.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HtcListItemTileImage extends ImageView {

    public HtcListItemTileImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTileImageDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public Drawable getTileImageDrawable() {
        return getDrawable();
    }

    public void setTileImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
