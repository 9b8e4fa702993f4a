/*
 * Builds print-preview bitmaps from JSON order descriptions and reports them through a
 * PreviewListener. generatePreviews either runs loadBackgrounds and then generatePreviewImages on
 * the calling thread, or queues a PreviewTask on TaskQueueManager. generatePreviewImages calls
 * generatePreview for each order. generatePreview sizes a canvas from "resolution", draws image
 * and text blocks, applies masks and an optional scale, then lays the background on top. Image
 * blocks go through loadBitmap, which can read and fill the shared ImageCache, and through
 * centerCrop. Every size and offset in the JSON is converted by scaleForDensity, so layouts are
 * written for density 3 and scaled to the current screen.
 */
package com.htc.printstudio.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.htc.printstudio.PrintApplication;
import com.htc.printstudio.R;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.CacheEntry;
import com.htc.printstudio.util.ImageCache;
import com.htc.printstudio.util.ImageUtils;
import com.htc.printstudio.util.FileUtil;
import com.htc.printstudio.util.MediaInfoUtil;
import com.htc.printstudio.util.TaskQueueManager;
import com.htc.printstudio.util.UiUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton holding the application context; every resource, text and media lookup in
 * the rendering code goes through that context.
 */
public class PreviewGenerator {

    /**
     * Gates both the lookup in and the write to ImageCache inside loadBitmap; it starts false and
     * no method here changes it.
     */
    private static boolean cacheEnabled = false;
    /**
     * Guards the lazy creation of instance in getInstance.
     */
    private static final Object lock = new Object();
    private static PreviewGenerator instance = null;

    /**
     * Application context taken from PrintApplication, used for resources, TextView creation and
     * media streams.
     */
    Context context = null;
    /**
     * Kind tag passed to each CacheEntry that loadBitmap stores.
     */
    private final int cacheKind = 3;

    private PreviewGenerator(Context context) {
        this.context = context;
    }

    /**
     * Creates the singleton on first call inside the lock, so two threads calling at once still
     * get a single object; later calls return the same one.
     */
    public static PreviewGenerator getInstance(){
        synchronized (lock) {
            if(instance == null){
                instance = new PreviewGenerator(PrintApplication.getAppContext());
            }
        }
        return instance;
    }

    /**
     * In synchronous mode the listener first gets onAllReady with the background array, then
     * onItemReady once per drawn order, and finally onItemsReady with requestCode and the full
     * array; nothing is called if the provider or listener is null. Otherwise the work is handed
     * to a PreviewTask on the TaskQueueManager queue and this method returns at once.
     */
    public void generatePreviews(OrderProvider orderProvider, List<String> outPluginIds,
                                 PreviewListener previewListener, int requestCode, boolean synchronous){
        // The synchronous path passes a null CancelCheck, so the work cannot be cancelled and
        // always runs to the end.
        if (synchronous) {
            if (previewListener != null && orderProvider != null){
                List<JSONObject> orders = orderProvider.getOrders();
                previewListener.onAllReady(loadBackgrounds(orders, null));
                PreviewImage[] generatedImages = generatePreviewImages(orders, outPluginIds, previewListener, null);
                previewListener.onItemsReady(requestCode, generatedImages);
            }
        } else {
            TaskQueueManager.getInstance().submit(new PreviewTask(this, orderProvider, outPluginIds, previewListener, requestCode));
        }
    }

    /**
     * Returns one slot per order, holding the order's CatelogId and its PreviewBackground drawable
     * as a bitmap. A slot stays null when the order is null, when its resource id is not positive,
     * when the drawable gives no bitmap, or when either JSON key is missing. A null list gives a
     * null result.
     */
    public PreviewImage[] loadBackgrounds(List<JSONObject> orders, CancelCheck cancelObj){
        PreviewImage[] backgroundImages = null;
        if (orders != null) {
            backgroundImages = new PreviewImage[orders.size()];
            PreviewImage bgImage = null;
            for(int i =0; i < orders.size(); i++){
                // Cancellation drops everything done so far: the caller gets null, not a partly
                // filled array.
                if(cancelObj!= null && cancelObj.isCancelled()){
                    backgroundImages = null;
                    break;
                }
                backgroundImages[i] = null;
                JSONObject order = orders.get(i);
                if(order != null){
                    try {
                        int catelogId = order.getInt("CatelogId");
                        int bgId = order.getInt("PreviewBackground");
                        // A resource id of zero or less means the order has no background, so its
                        // slot stays null.
                        if(bgId > 0){
                            Bitmap bmBg = ImageUtils.drawableToBitmap(context.getResources().getDrawable(bgId));
                            if(bmBg != null){
                                bgImage = new PreviewImage(catelogId, bmBg);
                                backgroundImages[i] = bgImage;
                            } else {
                                Log.e("PrintStudio", "No background exist");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Checked again after the loop, so a cancel that comes during the last item still gives
        // null.
        if (cancelObj!= null && cancelObj.isCancelled()){
            backgroundImages = null;
        }
        return backgroundImages;
    }

    /**
     * The result array matches orders index by index. For each non-null order it calls
     * generatePreview, pairs the bitmap with the CatelogId (-1 if the key is missing) and reports
     * it at once via onItemReady. previewListener must be non-null whenever any order is non-null.
     * A null order leaves a null slot and no callback.
     */
    public PreviewImage[] generatePreviewImages(List<JSONObject> orders, List<String>outPluginIds,
                                                PreviewListener previewListener, CancelCheck cancelObj){
        PreviewImage[] previews = null;
        if (orders != null){
            long startTime = System.currentTimeMillis();
            previews = new PreviewImage[orders.size()];
            PreviewImage preview;
            for(int i =0; i < orders.size(); i++){
                // On cancel the array is discarded; items already passed to onItemReady have still
                // been delivered.
                if(cancelObj!= null && cancelObj.isCancelled()){
                    previews = null;
                    break;
                }
                previews[i] = null;
                JSONObject order = orders.get(i);
                if(order != null){
                    String outputPluginId = null;
                    // Plugin ids line up with orders by index; a shorter or null list gives null
                    // for the orders that have no id.
                    if(outPluginIds != null && outPluginIds.size() > i){
                        outputPluginId = outPluginIds.get(i);
                    }
                    Bitmap bmPreview = generatePreview(order, outputPluginId, cancelObj);
                    int catelogId = -1;
                    try {
                        catelogId = order.getInt("CatelogId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    preview = new PreviewImage(catelogId, bmPreview);
                    previews[i] = preview;
                    // The preview bitmap may be null if generation failed or was cancelled; the
                    // listener still gets a PreviewImage for the slot.
                    previewListener.onItemReady(i, preview);
                }
            }

            // The same post-loop cancel check as loadBackgrounds, so a late cancel also yields
            // null.
            if (cancelObj!= null && cancelObj.isCancelled()){
                previews = null;
            }

            if (AppConfig.perfLog){
                Log.d("PrintStudioPerf", "Total generate preview images, time:"
                        + (System.currentTimeMillis()-startTime));
            }
        }
        return previews;
    }

    /**
     * Layout values in the JSON are in pixels for density 3. This converts them to the current
     * screen: at density 2 a value of 300 becomes round(300*2/3) = 200, and at density 3 it is
     * unchanged. Densities below 3 are still scaled but an error is logged.
     */
    private int scaleForDensity(float input) {
        float scale = UiUtil.getDensity(context);
        if (scale < 3) {
            Log.e("PrintStudio", "Screen Density is lower than xxhdpi");
        }
        return Math.round(input * scale / 3.0f);

    }

    /**
     * Renders one order in this order: size the canvas from resolution, draw Content blocks
     * (images with optional masks, text kept for later), apply BackgroundMask and ScaleRatio, draw
     * PreviewBackground, then draw the kept text on top. Any JSONException or cancellation makes
     * the result null. Keys read with getInt or getJSONObject, such as resolution and
     * PreviewBackground, are required.
     */
    public Bitmap generatePreview(JSONObject json, String outPluginId, CancelCheck cancelObj){
        Bitmap bmTarget = null;
        if(json != null){
            Canvas canvas = null;
            try{
                Bitmap bmBg = null;

                int targetWidth = 0;
                int targetHeight = 0;
                long startTime = System.currentTimeMillis();

                // The single-pass do/while lets the break below leave the block early with
                // bmTarget still null, skipping all drawing.
                do{
                    if(cancelObj!= null && cancelObj.isCancelled()){
                        throw new InterruptedException();
                    }
                    //create target image
                    if (json.has("Merge")) {
                        // A Merge array with several entries renders each entry on its own through
                        // a recursive call and joins the results with
                        // ImageUtils.concatenateBitmaps. Each part after the first is recycled
                        // once it has been joined.
                        JSONArray merges = json.getJSONArray("Merge");
                        if (merges != null){
                            if (merges.length() > 1){
                                for(int i=0; i < merges.length(); i++){
                                    Bitmap bm = null;

                                    if ( bmTarget == null ){
                                        bmTarget = generatePreview(merges.getJSONObject(i), null, cancelObj);
                                    } else {
                                        bm = generatePreview(merges.getJSONObject(i), null, cancelObj);
                                        bmTarget = ImageUtils.concatenateBitmaps(new Bitmap[]{bmTarget, bm});
                                        if (bm != null) {
                                            bm.recycle();
                                        }
                                    }
                                }
                                // A multi-part merge returns here, so the outer object's
                                // resolution, background and ScaleRatio are never read.
                                return bmTarget;
                            }else if(merges.length() == 1) {
                                // A one-entry merge is unwrapped: the rest of the method renders
                                // that entry as if it were the top-level object.
                                json = merges.getJSONObject(0);
                            }
                        }
                    }

                    //get resolution
                    int jsonTargetWidth= json.getJSONObject("resolution").getInt("width");
                    // Both values are read in density-3 pixels and are scaled just below before
                    // the bitmap is created.
                    int jsonTargetHeight= json.getJSONObject("resolution").getInt("height");

                    if(cancelObj!= null && cancelObj.isCancelled()){
                        throw new InterruptedException();
                    }

                    // A width or height of zero or less creates no bitmap, so the break below
                    // returns null without drawing.
                    if( jsonTargetWidth > 0 && jsonTargetHeight > 0 ){
                        if(jsonTargetWidth >=0){
                            jsonTargetWidth = scaleForDensity(jsonTargetWidth);
                        }
                        if(jsonTargetHeight >=0){
                            jsonTargetHeight = scaleForDensity(jsonTargetHeight);
                        }
                        bmTarget = Bitmap.createBitmap(jsonTargetWidth, jsonTargetHeight, Bitmap.Config.ARGB_8888);
                    }
                    // Leaving here returns null; the finally block has no canvas to release.
                    if (bmTarget == null) {
                        break;
                    }

                    canvas = new Canvas(bmTarget);
                    // Text blocks are not drawn as they are met. They are kept here in pairs, a
                    // TextView followed by its int[]{left, top} offset, and drawn after the
                    // background so text ends up above it.
                    ArrayList <Object> textViews = null;
                    //draw multiple layer images
                    if (json.has("Content")){
                        textViews = new ArrayList<Object>();
                        JSONArray subImgObjects = json.getJSONArray("Content");
                        if (subImgObjects.length() > 0){
                            if(cancelObj!= null && cancelObj.isCancelled()){
                                throw new InterruptedException();
                            }
                            // a block mask is kept until it has been drawn
                            Bitmap maskBitmap = null;
                            int maskLeft = 0;
                            int maskTop = 0;
                            for(int i =0; i < subImgObjects.length(); i++){
                                Bitmap bmSub = null;
                                String path = null;
                                JSONObject subImgObject = subImgObjects.getJSONObject(i);
                                int top = 0,left = 0;
                                // The block rect gives the draw position. Width and height are
                                // optional and are read into the variables declared before the
                                // loop, so a rect without them keeps the values already held
                                // there.
                                JSONObject rectJson = subImgObject.getJSONObject("rect");
                                if ( rectJson != null ){
                                    left = rectJson.getInt("x");
                                    top = rectJson.getInt("y");
                                    if(rectJson.has("width")) {
                                        targetWidth = rectJson.getInt("width");
                                    }
                                    if(rectJson.has("height")) {
                                        targetHeight = rectJson.getInt("height");
                                    }
                                }
                                // Only non-negative values are scaled; negative offsets pass
                                // through unchanged.
                                if(left >= 0){
                                    left = scaleForDensity(left);
                                }
                                if(top >= 0){
                                    top = scaleForDensity(top);
                                }
                                if(targetWidth >= 0){
                                    targetWidth = scaleForDensity(targetWidth);
                                }
                                if(targetHeight >= 0){
                                    targetHeight = scaleForDensity(targetHeight);
                                }

                                String type = null;
                                if ( true == subImgObject.has("BlockType") ){
                                    type = subImgObject.getString("BlockType");
                                }
                                // InputBlock marks a text block; any other or missing BlockType is
                                // treated as an image block.
                                if (!TextUtils.isEmpty(type) && type.equals("InputBlock")){
                                    String text = null;
                                    if(subImgObject.has("Content")){
                                        text = subImgObject.getString("Content");
                                    }else {
                                        // With no literal Content, text comes from a string
                                        // resource; an id of zero or less gives no text, and the
                                        // block is skipped.
                                        int textId = subImgObject.getInt("DefaultContent");
                                        if (textId > 0){
                                            text = context.getResources().getString(textId);
                                        }
                                    }
                                    if(!TextUtils.isEmpty(text)){
                                        //create TextView with appropriate size, offset,font size, font color, gravity, etc
                                        int fontStyleId = 1;
                                        int fontColorId = context.getResources().getColor(R.color.editor_template_text_color_black);

                                        //retrieve font size
                                        int fontSize = 10;
                                        if(subImgObject.has("FontSize")){
                                            fontSize = subImgObject.getInt("FontSize");
                                        }
                                        // The JSON encodes line breaks as this marker, and the
                                        // TextView is multi-line so the newlines show.
                                        text = text.replace("<&BR&>", "\n");
                                        // font style
                                        if (subImgObject.has("FontStyle")){
                                            // Style ids of zero or less fall back to style 1, the
                                            // same default used when the key is absent.
                                            fontStyleId = subImgObject.getInt("FontStyle");
                                            if (fontStyleId <= 0){
                                                fontStyleId = 1;
                                            }
                                        }

                                        // font color
                                        if (subImgObject.has("FontColor")){
                                            int fontColor = subImgObject.getInt("FontColor");
                                            // FontColor holds a color resource id; zero or less
                                            // keeps the default black from R.color.
                                            if (fontColor > 0 ){
                                                fontColorId = context.getResources().getColor(fontColor);
                                            }
                                        }

                                        int gravity = Gravity.NO_GRAVITY;
                                        // layout alignment
                                        if (subImgObject.has("Alignment")){
                                            int alignment = subImgObject.getInt("Alignment");
                                            // Alignment is compared with the ordinal of
                                            // Layout.Alignment; only ALIGN_CENTER changes the
                                            // gravity, and every other value leaves NO_GRAVITY.
                                            if (Layout.Alignment.ALIGN_CENTER.ordinal() == alignment){
                                                gravity = Gravity.CENTER;
                                            }
                                        }

                                        // draw text in textView
                                        TextView textView = new TextView(context);
                                        // The width is fixed to the scaled block width so the text
                                        // wraps within the block; the font size goes through
                                        // scaleForDensity and is set in raw pixels.
                                        textView.setSingleLine(false);
                                        textView.setWidth(targetWidth);
                                        textView.setText(text);
                                        textView.setTextColor(fontColorId);
                                        textView.setGravity(gravity);
                                        textView.setTypeface(UiUtil.getTypeface(context, fontStyleId));
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleForDensity(fontSize));
                                        textView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                                        // The offset is added right after its TextView; the
                                        // drawing loop reads the list two items at a time and
                                        // depends on this pairing.
                                        textViews.add(textView);
                                        int offset[] = {left,top};
                                        textViews.add(offset);
                                    }
                                } else {
                                    if (true == subImgObject.has("Path")) {
                                        path = subImgObject.getString("Path");
                                        // A path equal to the string form of JSONObject.NULL is
                                        // treated like an empty path, and no image is drawn.
                                        if (!TextUtils.isEmpty(path) && !path.equalsIgnoreCase(JSONObject.NULL.toString())) {
                                            //get region info
                                            Rect crop = null;
                                            // CropRegion selects a source rectangle in the
                                            // original image, for example x=100, y=50, width=400,
                                            // height=300 gives Rect(100, 50, 500, 350). Only that
                                            // region is decoded, then it is center-cropped to the
                                            // block size.
                                            if (subImgObject.has("CropRegion")){
                                                JSONObject region = subImgObject.getJSONObject("CropRegion");
                                                int x = region.getInt("x");
                                                int y = region.getInt("y");
                                                int width = region.getInt("width");
                                                int height = region.getInt("height");
                                                crop = new Rect(x, y, x+width, y+height);
                                            }
                                            if (crop != null){
                                                Uri contentUri = Uri.parse(path);
                                                InputStream ins = MediaInfoUtil.openStream(context, contentUri);
                                                Bitmap bmCrop = ImageUtils.decodeRegion(ins, crop, null);
                                                bmSub = centerCrop(bmCrop, targetWidth, targetHeight);
                                            } else {
                                                bmSub = loadBitmap(path, targetWidth, targetHeight);
                                            }

                                            //make sure that every BlockImage should have at least one actual image
                                            if(bmSub == null && subImgObject.has("OriPath")){
                                                // OriPath is tried only when the main path produced
                                                // no bitmap, and it always goes through loadBitmap
                                                // even if a CropRegion was given.
                                                String fallbackPath = subImgObject.getString("OriPath");
                                                if (!TextUtils.isEmpty(fallbackPath) && !fallbackPath.equalsIgnoreCase(JSONObject.NULL.toString())){
                                                    bmSub = loadBitmap(fallbackPath, targetWidth, targetHeight);
                                                }
                                            }

                                            try {
                                                // Mask errors are caught on their own, so a
                                                // malformed BlockMask is logged and the block image
                                                // is still drawn.
                                                if (subImgObject.has("BlockMask")) {
                                                    JSONObject maskObject = subImgObject.getJSONObject("BlockMask");
                                                    maskLeft = maskObject.getInt("x");
                                                    maskTop = maskObject.getInt("y");
                                                    if (maskLeft >= 0) {
                                                        maskLeft = scaleForDensity(maskLeft);
                                                    }

                                                    if (maskTop >= 0) {
                                                        maskTop = scaleForDensity(maskTop);
                                                    }

                                                    int resId = maskObject.getInt("Path");
                                                    maskBitmap = ImageUtils.drawableToBitmap(context.getResources().getDrawable(resId));
                                                }
                                            } catch (JSONException jsonEx) {
                                                //ignore exception
                                                Log.d("PrintStudio", jsonEx.getMessage());
                                            }

                                            // Images are drawn at the scaled block offset with no
                                            // paint, so they use plain alpha blending over what is
                                            // already on the canvas.
                                            if (bmSub != null) {
                                                canvas.drawBitmap(bmSub, left, top, null);
                                            }
                                            if (maskBitmap != null) {
                                                Paint paint = new Paint();
                                                // DST_IN keeps the canvas pixels under the mask only
                                                // where the mask is opaque, using the mask alpha. It
                                                // acts on everything already drawn inside the mask
                                                // bounds, not only the current block; pixels outside
                                                // the mask bitmap are untouched.
                                                PorterDuffXfermode mode  = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                                                paint.setXfermode(mode);
                                                canvas.drawBitmap(maskBitmap, maskLeft, maskTop, paint);
                                                // Cleared after use so a mask applies once and is
                                                // not drawn again for a later block that has no
                                                // BlockMask.
                                                maskBitmap = null;
                                            }
                                        }
                                    }
                                }

                                // Cancellation is checked after every block, so a long list of
                                // decodes can stop partway.
                                if(cancelObj!= null && cancelObj.isCancelled()){
                                    throw new InterruptedException();
                                }
                            }

                            try {
                                // After all blocks, a whole-preview mask is applied with DST_IN in
                                // the same way as block masks. Its JSON errors are caught here, so
                                // a bad BackgroundMask is logged and rendering goes on.
                                if (json.has("BackgroundMask")) {
                                    JSONObject maskObject = json.getJSONObject("BackgroundMask");
                                    Bitmap bmMask = null;
                                    int bgMaskLeft = maskObject.getInt("x");
                                    int bgMaskTop = maskObject.getInt("y");
                                    if (bgMaskLeft >= 0) {
                                        bgMaskLeft = scaleForDensity(bgMaskLeft);
                                    }

                                    if (bgMaskTop >= 0) {
                                        bgMaskTop = scaleForDensity(bgMaskTop);
                                    }

                                    int resId = maskObject.getInt("Path");
                                    bmMask = ImageUtils.drawableToBitmap(context.getResources().getDrawable(resId));

                                    Paint paint = new Paint();
                                    PorterDuffXfermode mode  = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
                                    paint.setXfermode(mode);
                                    canvas.drawBitmap(bmMask, bgMaskLeft, bgMaskTop, paint);
                                } else {
                                    Log.d("PrintStudio", "No Preview mask");
                                }
                            }catch(JSONException  ex){
                                Log.d("PrintStudio", ex.getMessage());
                            }

                            // ScaleRatio resizes the finished canvas, for example a scaled width
                            // of 600 with ratio 0.5 gives 300. The canvas is pointed at the new
                            // bitmap so the background and text that follow are drawn on the
                            // resized image. This is only reached when Content has at least one
                            // entry.
                            if (json.has("ScaleRatio")) {
                                double ratio = json.getDouble("ScaleRatio");
                                bmTarget = Bitmap.createScaledBitmap(bmTarget, (int) (jsonTargetWidth * ratio),
                                        (int) (ratio * jsonTargetHeight), false);
                                canvas.setBitmap(bmTarget);
                            }
                        }
                    }

                    // A missing PreviewBackground key throws JSONException and turns the whole
                    // preview into null; an id of zero or less just skips the background.
                    int resId = json.getInt("PreviewBackground");
                    if(resId > 0){
                        if(cancelObj!= null && cancelObj.isCancelled()){
                            throw new InterruptedException();
                        }
                        bmBg = ImageUtils.drawableToBitmap(context.getResources().getDrawable(resId));
                        Paint paint = new Paint();
                        // Without a BackgroundMask the background is drawn over the blocks with
                        // normal blending, so only its transparent areas let the content show.
                        // With a mask, DST_ATOP keeps the masked content and puts the background
                        // only where the canvas is transparent, within the background's shape.
                        if (json.has("BackgroundMask")) {
                            PorterDuffXfermode mode  = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
                            paint.setXfermode(mode);
                        }
                        if(bmBg != null){
                            canvas.drawBitmap(bmBg, 0, 0, paint);
                        } else {
                            Log.e("PrintStudio", "No background exist");
                        }
                    }

                    // draw TextViews
                    if (textViews != null && textViews.size() > 0){
                        // Reads the list in TextView/offset pairs; translate moves the origin to
                        // the block's position, and restore undoes it before the next pair.
                        for(int i = 0; i < textViews.size()/2; i++){
                            TextView tv = (TextView)textViews.get(i*2);
                            int offset[] = (int[])textViews.get(i*2 + 1);
                            canvas.save();
                            canvas.translate(offset[0], offset[1]);
                            tv.setDrawingCacheEnabled(true);
                            // Measuring with 0, 0 passes an unspecified spec, so the height
                            // follows the wrapped text while the width stays the one set by
                            // setWidth. The drawing cache then gives a bitmap of the laid-out view
                            // to paint.
                            tv.measure(0, 0);
                            tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
                            canvas.drawBitmap(tv.getDrawingCache(), 0, 0, new Paint());
                            tv.setDrawingCacheEnabled(false);
                            canvas.restore();
                        }
                    }

                    if (AppConfig.debugLog) {
                        Log.i("PrintStudio", "Preview bmBg bitmap size: " + bmTarget.getAllocationByteCount());
                    }
                    if (AppConfig.traceEnabled){
                        // When tracing is on, a bitmap made from the result is handed to a
                        // BitmapSaver running on a new thread, so the caller does not wait for it.
                        Bitmap cloneBmp = Bitmap.createBitmap(bmTarget);
                        Thread dumpThread  = new Thread(new BitmapSaver(this, cloneBmp));
                        dumpThread.start();
                    }
                    if (AppConfig.perfLog) {
                        Log.d("PrintStudioPerf", "End generate single preview image, time:" + (System.currentTimeMillis()-startTime));
                    }
                } while(false);
            }catch(JSONException ex){
                // Any required key missing anywhere above, block rect fields included, discards
                // the whole preview.
                bmTarget = null;
                Log.d("PrintStudio", ex.getMessage());
            } catch (InterruptedException ex) {
                // Thrown only by the cancel checks above; a cancelled render always returns null.
                bmTarget = null;
            } finally {
                // Detaches the canvas from the bitmap so the canvas no longer refers to the
                // returned image.
                if (canvas != null) {
                    canvas.setBitmap(null);
                }
            }
        }
        return bmTarget;
    }

    /**
     * Gives a bitmap exactly targetWidth by targetHeight for a file or content URI, or null. The
     * cache is tried first when enabled. Otherwise it decodes and center-crops, then stores the
     * cropped result. URIs with other schemes are not decoded.
     */
    private Bitmap loadBitmap(String contentUri, int targetWidth, int targetHeight){
        Bitmap bitmap = null;
        ImageCache cache = null;
        // The cache object is its own lock, so lookups and stores from parallel preview tasks do
        // not interleave.
        if (cacheEnabled){
            cache = ImageCache.getInstance();
            synchronized(cache){
                CacheEntry entry = cache.get(contentUri);
                if(entry != null){
                    PreviewImage image = (PreviewImage) entry.getValue();
                    if(image != null ){
                        bitmap = image.getBitmap();
                        if (bitmap != null) {
                            bitmap = centerCrop(bitmap, targetWidth, targetHeight);
                        }
                    }
                }
            }
        }

        // if cache missed, generate from src
        if(bitmap == null){
            // file URIs are turned into a plain path and decoded at a size suited to the target.
            if(contentUri.startsWith("file")){
                contentUri = FileUtil.fileUriToPath(contentUri);
                bitmap = ImageUtils.decodeScaledBitmap(contentUri, targetWidth, targetHeight, null);
            } else if(contentUri.startsWith("content")) {
                Uri contentUriObj = Uri.parse(contentUri);
                String id = contentUriObj.getLastPathSegment();
                // content URIs are expected to end in a numeric media id, which is parsed with
                // Long.parseLong and used to ask MediaInfoUtil for a thumbnail.
                bitmap = MediaInfoUtil.getThumbnail(context, Long.parseLong(id));
                // if thumb image is not exist, or thumb image is too small, use src image
                if (bitmap == null || bitmap.getWidth() < targetWidth || bitmap.getHeight() < targetHeight) {
                    // A missing thumbnail, or one smaller than the target on either side, would
                    // look blurry once scaled up, so the full image is decoded instead.
                    Log.d("PrintStudio", "Src thumb image is not exist or thumb is too small, try to get real size image");
                    InputStream ins = MediaInfoUtil.openStream(context, contentUriObj);
                    if (ins != null) {
                        // Reading the size uses up this stream, which is why each decode below
                        // opens a new one. The sample size is picked from the real size against
                        // the target, so a large photo is decoded at a fraction of its size.
                        Point size = ImageUtils.getImageSize(ins, null);
                        int imageWidth = size.x;
                        int imageHeight = size.y;
                        int inSimpleSize = ImageUtils.getSampleSize(imageWidth, imageHeight, targetWidth, targetHeight);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = inSimpleSize;
                        try {
                            // One retry after System.gc is allowed on OutOfMemoryError; if that
                            // also fails, bitmap stays null and the block is drawn without an
                            // image.
                            bitmap = BitmapFactory.decodeStream(MediaInfoUtil.openStream(context, contentUriObj), null, opts);
                        } catch(OutOfMemoryError ex) {
                            Log.d("PrintStudio", "OOM in gen preview image, try to GC and gen again");
                            // Asks the runtime to free memory before the single retry.
                            System.gc();
                            try {
                                bitmap = BitmapFactory.decodeStream(MediaInfoUtil.openStream(context, contentUriObj), null, opts);
                            } catch(OutOfMemoryError retryException) {
                                Log.d("PrintStudio", "OOM in gen preview image, give up to gen preview");
                            }
                        }
                    }
                }
            }
            // Every decoded bitmap is cropped to the exact block size before it is cached and
            // returned.
            if(bitmap != null){
                bitmap = centerCrop(bitmap, targetWidth, targetHeight);
            }
            //put zoomed images into cache
            if(cacheEnabled && cache != null){
                // Only non-null bitmaps are stored, so a failed load is tried again on the next
                // call.
                synchronized(cache){
                    if(bitmap != null){
                        // The catelog id is -1 because cache entries hold images by URI and not by
                        // order.
                        CacheEntry entry = new CacheEntry(cacheKind, new PreviewImage(-1, bitmap));
                        cache.put(contentUri, entry);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Scales src so it covers dst_w by dst_h, then cuts the overflow equally from both sides. For
     * a 400x300 source and a 200x200 target the scale is max(0.5, 0.667) = 0.667. The target is
     * taller in ratio, so a 300-wide strip starting at x=50 is cut and scaled to 200x200. A null
     * src gives null.
     */
    public Bitmap centerCrop(Bitmap src, int dst_w, int dst_h) {
        Bitmap dstBmp = null;
        if (src == null) {
            Log.d("PrintStudio", "Src Zoom image is not exist");
        } else {
            // Scale to minimum size if zoomed image > thumbnail image then crop
            // from center
            int src_w = src.getWidth();
            int src_h = src.getHeight();
            float scale;
            Matrix matrix = new Matrix();

            // Taking the larger of the two ratios makes both scaled sides at least the target
            // size, so no empty border is left.
            scale = Math.max(dst_w / (float) src_w, dst_h / (float) src_h);
            matrix.postScale(scale, scale);

            // If the target is taller in ratio than the source, full height is kept and the sides
            // are cut; otherwise full width is kept and top and bottom are cut.
            if (((float) dst_h / dst_w) - ((float) src_h / src_w) > 0) {
                // Source width that matches the target ratio at full source height, centered by
                // taking (src_w - width) / 2 from the left.
                int width = (src_h * dst_w) / dst_h;
                dstBmp = Bitmap.createBitmap(src, (src_w - width) / 2, 0, width, src_h, matrix, true);
            } else {
                // For a 300x400 source and a 200x200 target this gives 300, so a 300x300 square
                // starting at y=50 is kept and scaled by 0.667 to 200x200.
                int height = (src_w * dst_h) / dst_w;
                dstBmp = Bitmap.createBitmap(src, 0, (src_h - height) / 2, src_w, height, matrix, true);
            }
        }
        return dstBmp;
    }
}
