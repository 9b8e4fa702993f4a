/*
 * Feeds the photo grid with one cell per ImageItem from the controller's list, plus a trailing
 * cell that opens the picker. Thumbnails load through an ImageLoader that reports back through
 * onImageLoaded, and a cell reloads only when its path changes. The constructor registers a
 * ContentChangeObserver built around this adapter on the external images store. onMediaChanged
 * starts an ImageDeletionTask on a new thread. release() resets the loader and removes the
 * observer, so the owner calls it when done. Items marked for the selected page show a mark.
 */
package com.htc.printstudio.editpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.ImageItem;
import com.htc.printstudio.imageloader.BitmapRequest;
import com.htc.printstudio.imageloader.ImageCallback;
import com.htc.printstudio.imageloader.ImageLoader;
import com.htc.printstudio.widget.ImageIndicatorLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Photo grid view adapter 
 */
public class PhotoGridAdapter extends BaseAdapter 
                    implements MediaChangeListener, ImageCallback 
{
    /**
     * Passed to the ImageLoader constructor; each cell's own request is built with 50 by 50.
     */
    private final int thumbSize = 48;
    /**
     * Set as the loader's delay in milliseconds.
     */
    private final long timeout = 35L;
    /**
     * Scratch value overwritten on each thumbnail bind, not state kept between calls.
     */
    private String imagePath = null;
    /**
     * Page key that decides which items show as marked; null or empty marks none.
     */
    private String selectedPage = null;
 
    private ContentChangeObserver observer = null;
    private ImageLoader imageLoader;
    List<ImageItem> images = null;
    /**
     * Held weakly, so getView binds nothing once the context is collected, and release() can then
     * no longer unregister the observer.
     */
    WeakReference<Context> contextRef = null;
    static Object lock = new Object();

    Handler handler = new Handler();
    
    @Override
    public Object getItem(int position) 
    {
        // The trailing add cell has no item and yields null, as does every position while the list
        // is null.
        return (images != null && position >= images.size()) ? null : getImage(position);
    }

    public PhotoGridAdapter(Context ctx) 
    {
        if(ctx!=null) 
        {
            contextRef = new WeakReference<Context>(ctx);
            // The observer is created and registered only when a context is given; without one, no
            // media changes are reported.
            observer = new ContentChangeObserver(new Handler(), this);
            ctx.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                    observer);
        }

        imageLoader = new ImageLoader(thumbSize);
        imageLoader.setDelayMillis(timeout);
    }

    @Override
    public void onMediaChanged(boolean selfChange, Uri uri) 
    {
        // Each notification starts its own thread, so tasks from changes in quick succession can
        // overlap.
        Thread t = new Thread(new ImageDeletionTask(this));
        t.start();
    }
    
    public void setImages(List<ImageItem> images) 
    {
        if (images != null) 
        {
            this.images = images;
        } 
        else 
        {
            this.images = null;
        }
    }

    public void release() 
    {
        // Resets the loader first. The observer is then unregistered and cleared, so a second call
        // skips the unregister.
        if(imageLoader != null) 
        {
            imageLoader.reset();
        }

        if(contextRef !=null) 
            {
            Context ctx = contextRef.get();
            if(ctx!=null && observer!=null) 
            {
                ctx.getContentResolver().unregisterContentObserver(observer);
                observer = null;
            }
        }
    }

    @Override
    public int getCount() 
    {
        // One more than the item count, for the trailing add cell; a null list gives just that
        // cell. Example: 4 images give 5 cells, with positions 0 to 3 for photos and 4 for the add
        // cell.
        return (images == null) ? 1 : images.size()+1;
    }

    public ImageItem getImage(int position) 
    {
        // Position is not range-checked, so the add cell's position must not be passed here.
        return images != null ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSelectedPage(String pageKey)
    {
        selectedPage = pageKey;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View v = convertView;
        // If the context is gone, the offered view is returned as is, without binding.
        Context ctx = (contextRef != null) ? contextRef.get() : null;

        if(ctx!=null) 
        {
            PreviewViewHolder holder;
            if (convertView == null) 
            {
                // create new layout
                ImageIndicatorLayout widget= new ImageIndicatorLayout(parent.getContext());
                v = widget;

                holder = new PreviewViewHolder(this);
                holder.widget = widget;
                holder.previewImage = widget.getImage();
                holder.loader = new BitmapRequest("", 50, 50, new BitmapFactory.Options());
                v.setTag(holder);
            } 
            else
            {
                v = convertView;
                holder = (PreviewViewHolder) v.getTag();
            }

            // Recycled views may carry the add cell's tint, a mark or a color background, so these
            // are reset before every bind.
            holder.previewImage.clearColorFilter();
            holder.widget.setItemMarked(false);

            holder.previewImage.setBackgroundResource(R.drawable.common_photo_frame);

            // if the last item, then bind to the add photo
            if (images == null || position >= images.size()) // last item
            {
                // Clearing the path means a later reuse of this view for a photo never matches its
                // stored path and always loads.
                holder.loader.setPath(null);
                holder.previewImage.setImageResource(R.drawable.icon_btn_add_dark_xxl);
                holder.previewImage.setScaleType(ScaleType.CENTER);
                holder.previewImage.setColorFilter(ctx.getResources().getColor(R.color.editor_add_photo_icon));
                holder.previewImage.setBackgroundColor(ctx.getResources().getColor(R.color.editor_add_photo_bkg));
            } 
            else // load thumbnails
            {
                ImageItem item = images.get(position);
                if (item != null) 
                {
                    imagePath = item.getPath();
                    // load the thumbnail
                    if (!TextUtils.isEmpty(imagePath)) 
                    {
                        // check if change
                        if (!imagePath.equals(holder.loader.getPath())) 
                        {
                            holder.loader.setPath(imagePath);
                            holder.loader.setSource(item);
                            imageLoader.load(ctx.getResources(),
                                    holder.loader, holder.previewImage, 
                                    this);
                        }
                        
                        // The mark was cleared above, so it is only ever switched on here, for a
                        // non-empty page key the item is marked for.
                        boolean marked = !TextUtils.isEmpty(selectedPage) && item.isMarked(selectedPage);
                        if (marked) 
                        {
                            holder.widget.setItemMarked(true);
                        }
                    } 
                    else 
                    {
                        // An item without a path stores that path and shows no bitmap.
                        holder.loader.setPath(imagePath);
                        holder.previewImage.setImageBitmap(null);
                        holder.previewImage.setScaleType(ScaleType.FIT_XY);
                    }
                }
            }
        }
        
        return v;
    }

    @Override
    public void onImageLoaded(View container, ImageItem source, Bitmap bmp)
    {
        // Only ImageView containers are updated; a loaded bitmap is cropped to fill the cell.
        if (container != null && container instanceof ImageView)
        {
            final ImageView image = (ImageView) container;
            if (bmp != null) 
            {
                image.setImageDrawable(new BitmapDrawable(image.getContext().getResources(), bmp));
                image.setScaleType(ScaleType.CENTER_CROP);
            } 
            else 
            {
                // A failed load shows the warning icon centered and calls setSelected(true) on the
                // source item.
                image.setImageResource(R.drawable.icon_default_warning_light);
                image.setScaleType(ScaleType.CENTER);
                source.setSelected(true);
            }
        }
    }

}
