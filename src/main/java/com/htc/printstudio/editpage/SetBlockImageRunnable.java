/*
 * Stores a chosen image and crop rectangle into the block shown by blockView through the owner's
 * callbacks. It then posts PostBlockImageRunnable with the returned Uri to the owner's handler,
 * which updates the page layout. owner.callbacks and owner.currentPageLayout must be non-null when
 * it runs.
 */
package com.htc.printstudio.editpage;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.htc.printstudio.datamodel.ImageItem;
import com.htc.printstudio.util.UiUtil;

class SetBlockImageRunnable implements Runnable
{

    SetBlockImageRunnable (PhotoEditFragment owner, View blockView, ImageItem imageItem, Rect cropRegion)
    {
        this.owner = owner;
        this.image = imageItem;
        this.rect = cropRegion;
        this.view = blockView;
    }

    @Override
    public void run ()
    {
        String id = UiUtil.getBlockId(view, "ImageBlock");
        Uri uri = owner.callbacks.setBlockImage(owner.currentPageLayout.getPageKey(), id, image,
                rect);
        owner.handler.post(new PostBlockImageRunnable(this, uri));
    }

    final Rect rect;
    final ImageItem image;

    final View view;
    final PhotoEditFragment owner;
}
