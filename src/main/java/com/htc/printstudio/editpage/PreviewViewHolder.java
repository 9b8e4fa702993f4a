/*
 * Holder for one PhotoGridAdapter grid cell, keeping its image view, indicator widget and
 * BitmapRequest together with the adapter.
 */
package com.htc.printstudio.editpage;

import android.widget.ImageView;

import com.htc.printstudio.imageloader.BitmapRequest;
import com.htc.printstudio.widget.ImageIndicatorLayout;

class PreviewViewHolder {

    BitmapRequest loader;

    ImageView previewImage;

    ImageIndicatorLayout  widget;

    final PhotoGridAdapter adapter;

    PreviewViewHolder(PhotoGridAdapter photogrid) {
        this.adapter = photogrid;
    }

}
