/*
 * Holds one decode request for ChangePhotoTask: the target image view, the content Uri to read,
 * and an optional region, where null means the whole image.
 */
package com.htc.printstudio.widget;

import android.graphics.Rect;
import android.net.Uri;

class ImageRegionRequest {

    private Rect region;

    public ImageRegionRequest(EditableImageView view, Uri uri, Rect region) {
        this.view = view;
        this.uri = uri;
        this.region = region;
    }

    final EditableImageView view;
    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    public Rect getRegion() {
        return region;
    }
}
