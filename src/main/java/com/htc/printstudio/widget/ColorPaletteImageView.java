/*
 * Draws a swatch by filling an offscreen ARGB buffer with either a solid color or a texture bitmap
 * and then cutting it to the shape of the view's own drawable. The cut uses a DST_IN paint. The
 * result is copied to the view canvas, followed by a one-pixel outline circle and, when the item
 * is marked, a selected overlay. The texture setters and the color setter each clear the other
 * source and invalidate, so at most one of color and texture is set after any setter. A texture
 * can also be given through a styled attribute at construction.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.htc.printstudio.R;
import com.htc.printstudio.StyleableAttrs;
import com.htc.printstudio.util.ImageUtils;
import com.htc.printstudio.util.UiUtil;

public class ColorPaletteImageView extends ImageView {

    private final int drawMode = 1;

    /**
     * Drawn unscaled at the buffer's top-left corner, so a texture smaller than the view leaves
     * the rest of the buffer unchanged.
     */
    private Bitmap textureBitmap;
    private Bitmap selectedOverlay;
    private boolean itemMarked = false;
    /**
     * Null means no color; a non-null color wins over the texture in onDraw.
     */
    private Integer color = null;

    /**
     * With DST_IN, the buffer keeps its pixels only where the mask is opaque, and their alpha is
     * scaled by the mask's alpha.
     */
    private Paint maskPaint;
    private Paint outlinePaint;

    /**
     * The mask is applied in this separate bitmap so that DST_IN cuts only the swatch and not
     * anything already drawn on the view's canvas.
     */
    private Bitmap offscreenBitmap;
    private Canvas offscreenCanvas;

    public ColorPaletteImageView(Context context) {
        this(context, null);
    }

    public ColorPaletteImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPaletteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 0 of the styleable array is read as the texture drawable; when it is absent, no
        // texture is set.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.ColorPaletteImageView, defStyle, 0);
        Drawable d = typedArray.getDrawable(0);
        if (d != null)
            textureBitmap = ImageUtils.drawableToBitmap(d, true);
        typedArray.recycle();
        // Loaded once and drawn unscaled at 0,0 over the swatch whenever the item is marked.
        selectedOverlay = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.print_icon_btn_selected_dark), true);
        // This drawable is used only as the mask shape, because onDraw never calls super.onDraw
        // and so never draws it directly.
        setImageResource(R.drawable.print_icon_btn_color_palette);

        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        outlinePaint = new Paint();
        outlinePaint.setStrokeWidth(1);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(UiUtil.getOutlineColor(context));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The buffer is created at the size of the view and reused until that size changes.
        if (getWidth() <= 0 || getHeight() <= 0) {
            // Bitmap.createBitmap rejects a zero or negative size, so nothing is drawn before
            // layout gives the view a size.
            return;
        }
        if (offscreenBitmap == null || offscreenCanvas == null
                || offscreenBitmap.getWidth() != getWidth() || offscreenBitmap.getHeight() != getHeight()) {
            offscreenBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            offscreenCanvas = new Canvas(offscreenBitmap);
        }
        // Color takes precedence over texture, and each setter clears the other. With neither set,
        // the buffer keeps whatever it held before, unless the size changed.
        if (color != null){

            offscreenCanvas.drawColor(color);
        } else if (textureBitmap != null) {
            offscreenCanvas.drawBitmap(textureBitmap, 0, 0, null);
        }
        Drawable maskDrawable = getDrawable();
        // The mask is converted from the drawable on every draw.
        Bitmap maskBitmap = ImageUtils.drawableToBitmap(maskDrawable, true);

        float scaleX = getWidth() / (float) maskBitmap.getWidth();
        float scaleY = getHeight() / (float) maskBitmap.getHeight();

        // The larger factor makes the mask cover both dimensions. For example, a 100x80 view and a
        // 50x50 mask give scaleX 2 and scaleY 1.6, so the scale is 2 and the mask becomes 100x100,
        // with the extra 20 rows falling outside the buffer.
        float scale = Math.max(scaleX, scaleY);
        Matrix m = new Matrix();
        m.postScale(scale, scale);

        offscreenCanvas.drawBitmap(maskBitmap, m, maskPaint);

        canvas.drawBitmap(offscreenBitmap, 0, 0, null);
        // Center and radius use integer division and the width only. For a 101-wide view the
        // radius is 49, which keeps the stroke inside the left and right edges.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 1, outlinePaint);
        if (itemMarked) {
            if (selectedOverlay != null) {
                // The overlay is drawn last, so it sits above both the swatch and the outline.
                canvas.drawBitmap(selectedOverlay, 0, 0, null);
            }
        }
    }

    /**
     * Clearing color is required for the texture to show, since a non-null color takes precedence
     * in onDraw.
     */
    public void setTextureImage(int resId) {
        this.textureBitmap = ImageUtils.drawableToBitmap(getResources().getDrawable(resId), true);
        color = null;
        invalidate();
    }

    public void setTextureImage(Drawable textureDrawable) {
        this.textureBitmap = ImageUtils.drawableToBitmap(textureDrawable, true);
        color = null;
        invalidate();
    }

    public void setTextureImage(Bitmap textureBitmap) {
        this.textureBitmap = textureBitmap;
        color = null;
        invalidate();
    }

    /**
     * The texture bitmap is dropped, so showing a texture again later needs another
     * setTextureImage call.
     */
    public void setColor(Integer color){
        this.color = color;
        textureBitmap = null;
        invalidate();
    }

    public void setItemMarked(boolean mark) {
        // Invalidates only on an actual change, which avoids redundant redraws.
        if (itemMarked != mark) {
            this.itemMarked = mark;
            invalidate();
        }
    }


}
