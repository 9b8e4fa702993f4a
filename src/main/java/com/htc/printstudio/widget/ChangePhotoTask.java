/*
 * Decodes a photo from a content Uri on a background thread and shows it in an EditableImageView.
 * decodeImage reads only the first request: with no region it decodes the whole image, and with a
 * region only that rectangle. Both paths read the bounds first, pick a sample size for the
 * requested size, then reopen the stream for the real decode. showBitmap runs on the UI thread and
 * reports the decoded size to the editor callback under the enclosing container's page key. It
 * then sets hitRect from the answer and installs the bitmap. Any failure leaves the bitmap null
 * and the view unchanged.
 */
package com.htc.printstudio.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.htc.printstudio.R;
import com.htc.printstudio.util.ImageUtils;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class ChangePhotoTask extends AsyncTask<ImageRegionRequest, Void, Bitmap> {
    final EditableImageView imageView;
    /**
     * Written by decodeImage on the worker thread and read by showBitmap afterwards.
     */
    private int decodedWidth, decodedHeight;
    /**
     * The target size given to ImageUtils.getSampleSize to choose how far to downsample.
     */
    private int requestWidth, requestHeight;


    ChangePhotoTask(EditableImageView view, int requestWidth, int requestHeight) {
        imageView = view;
        this.requestWidth = requestWidth;
        this.requestHeight = requestHeight;
    }

    @Override
    protected Bitmap doInBackground(ImageRegionRequest... requests) {
        return decodeImage(requests);
    }

    @Override
    protected void onPostExecute(Bitmap bm) {
        showBitmap(bm);
    }

    protected Bitmap decodeImage(ImageRegionRequest... requests) {
        Bitmap bm = null;
        // Names the worker thread while it decodes, which shows in stack traces and thread dumps.
        Thread.currentThread().setName("ChangePhotoTask");
        if (requests != null && requests.length > 0) {

            ImageRegionRequest request = requests[0];
            InputStream bitmapStream = null;
            // A null first request yields a null bitmap, which showBitmap ignores.
            if (request == null) {
                return null;
            }
            Uri uri = request.getUri();
            if (uri != null) {
                try {
                    Rect region = request.getRegion();
                    if (null == region) {
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        bitmapStream = new BufferedInputStream(imageView.getContext().getContentResolver().openInputStream(uri));
                        // The stream is reopened after the bounds-only pass for the full decode.
                        option.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(bitmapStream, null, option);
                        // decodedWidth and decodedHeight hold the source size, not the sampled
                        // bitmap size; they are passed to onElementAction.
                        decodedWidth = option.outWidth;
                        decodedHeight = option.outHeight;
                        option.inSampleSize = ImageUtils.getSampleSize(option.outWidth, option.outHeight, requestWidth, requestHeight);
                        bitmapStream.close();
                        bitmapStream = new BufferedInputStream(imageView.getContext().getContentResolver().openInputStream(uri));
                        option.inJustDecodeBounds = false;
                        bm = BitmapFactory.decodeStream(bitmapStream, null, option);
                    } else {
                        // decode region with given scaled factor
                        if (region.left < 0 || region.top < 0 || region.left >= region.right || region.top >= region.bottom) {
                            // A region with a negative origin, or with zero or negative width or
                            // height, is only logged; bm stays null.
                            Log.e("PrintStudio", "decode region is not legal.");
                        } else {
                            BitmapFactory.Options option = new BitmapFactory.Options();
                            bitmapStream = new BufferedInputStream(imageView.getContext().getContentResolver().openInputStream(uri));
                            option.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(bitmapStream, null, option);
                            // The region must lie inside the source bounds: for a 4000x3000 image,
                            // a right edge of 4100 is rejected.
                            if (region.right > option.outWidth ||
                                    region.bottom > option.outHeight) {
                                Log.e("PrintStudio", "decode region is not out of bound.");
                            } else {
                                // Overwriting outWidth and outHeight makes getSampleSize work from
                                // the cropped size. Region (10, 20, 110, 220) is sampled as a
                                // 100x200 image, and decodedWidth and decodedHeight become 100 and
                                // 200.
                                decodedWidth = option.outWidth = region.width();
                                decodedHeight = option.outHeight = region.height();
                                option.inSampleSize = ImageUtils.getSampleSize(option, requestWidth, requestHeight);
                                bitmapStream.close();
                                bitmapStream = new BufferedInputStream(imageView.getContext().getContentResolver().openInputStream(uri));
                                option.inJustDecodeBounds = false;
                                bm = ImageUtils.decodeRegion(bitmapStream, region, option);
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    // Errors are printed and swallowed, and the task returns whatever bm holds,
                    // which is null here.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    Log.e("PrintStudio", "No permission");
                    e.printStackTrace();
                } finally {
                    // Closes the current stream; the first stream in each path was already closed
                    // before it was replaced.
                    if (bitmapStream != null) {
                        try {
                            bitmapStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bm;
    }

    /**
     * A null bitmap is ignored and the current image stays. Otherwise editorCallBack, when set, is
     * asked about the decoded size, its boolean answer decides hitRect, and the bitmap is
     * installed.
     */
    protected void showBitmap(Bitmap newBitmap) {
        if (newBitmap != null) {

            boolean lowResolution = false;
            if (imageView.editorCallBack != null) {
                // climb to the outermost ancestor that is still tagged as an editor container
                View view = imageView;
                ViewParent viewParent = view.getParent();
                while (viewParent != null) {
                    if (((View) viewParent).getTag(R.id.ieditor_container_helper_key) != null) {
                        view = ((View) viewParent);
                        viewParent = view.getParent();
                    } else {
                        break;
                    }
                }
                // The tag is cast to String, so it must be a String or null. With no tagged
                // parent, the image view's own tag is used; an empty key skips the callback and
                // leaves lowResolution false.
                String pageKey = (String) view.getTag();
                if (!TextUtils.isEmpty(pageKey)) {
                    lowResolution = imageView.editorCallBack.onElementAction(pageKey, imageView, decodedWidth, decodedHeight);
                }
            }
            // hitRect becomes a new empty Rect only when onElementAction accepted; otherwise it is
            // null.
            if (lowResolution) {
                imageView.hitRect = new Rect();
            } else {
                imageView.hitRect = null;
            }

            // set new image
            imageView.setImageBitmap(newBitmap);
        }
    }
}
