/*
 * Draws a count badge into the action bar icon. setBubbleCount stores the count, and
 * drawBubbleIcon repaints the cart drawable into one reused ARGB bitmap. It then cuts the number
 * into that bitmap with an XOR paint, and the bitmap is passed to setIcon. Counts under 100 use
 * the normal text style; larger counts show "99+" in the smaller style. A negative count draws the
 * icon with no number.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.printstudio.R;

public class BubbleCountItemView extends ActionBarItemView {

    /**
     * Starts at -1, so drawBubbleIcon draws no text until setBubbleCount is given zero or more.
     */
    private int bubbleCount;
    /**
     * Sized to the drawable and passed to drawBubbleIcon on every call, so each new count
     * overwrites this same bitmap.
     */
    private Bitmap iconBitmap;
    private String countText;

    private final float singleDigitOffsetX = 11.7f;
    private final float singleDigitOffsetY = 13f;
    private final float doubleDigitOffsetX = 8f;
    private final float doubleDigitOffsetY = 13f;
    private final float tripleDigitOffsetX = 8f;
    private final float tripleDigitOffsetY = 10f;

    /**
     * Text anchors in density-independent units. drawBubbleIcon multiplies the pair for the
     * count's digit range by the display density: 14.6 at density 2.0 gives textX 29.2 px.
     */
    private final float singleDigitTextX = 14.6f;
    private final float singleDigitTextY = 12.67f;
    private final float doubleDigitTextX = 14.5f;
    private final float doubleDigitTextY = 13f;
    private final float tripleDigitTextX = 15f;
    private final float tripleDigitTextY = 10f;
    private float textX;
    private float textY;

    private Paint normalPaint;
    private Paint smallPaint;
    /**
     * An alias for normalPaint or smallPaint, whichever drawBubbleIcon chose last, so the XOR mode
     * set through it stays on that paint.
     */
    private Paint activePaint;

    public BubbleCountItemView(Context context) {
        super(context);

        bubbleCount = -1;
        countText = "";

        textX = 0;
        textY = 0;

        initPaints(context);

        Drawable d = context.getResources().getDrawable(R.drawable.icon_btn_shopping_cart_dark);

        iconBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bubbleCount < 0) {



        } else {


        }

    }

    private void initPaints(Context context) {
        // The order of this array fixes the TypedArray indices read below: 0 text size, 1 text
        // style, 2 text color, 3 font family.
        final int[] attrs = {
                android.R.attr.textSize,
                android.R.attr.textStyle,
                android.R.attr.textColor,
                android.R.attr.fontFamily,
        };

        normalPaint = new Paint();
        TypedArray a = context.getTheme().obtainStyledAttributes(R.style.fixed_notification_info_s, attrs);

        if (a != null) {
            int textSize = a.getDimensionPixelSize(0, 0);
            // A missing color falls back to opaque white, and a missing size falls back to 0.
            int textColor = a.getColor(2, 0xFFFFFFFF);
            String family = a.getString(3);
            int style = a.getInt(1, Typeface.NORMAL);
            Typeface tf = null;
            // A typeface is built only when the style names a font family; otherwise the paint
            // keeps its default typeface.
            if (!TextUtils.isEmpty(family)) {
                tf = Typeface.create(family, style);
            }

            normalPaint.setAntiAlias(true);
            normalPaint.setColor(textColor);
            normalPaint.setTextSize(textSize);

            if (tf != null) {
                normalPaint.setTypeface(tf);
            }

            normalPaint.setTextAlign(Paint.Align.CENTER);

            a.recycle();
        }

        smallPaint = new Paint();
        a = context.getTheme().obtainStyledAttributes(R.style.fixed_notification_info_xs, attrs);

        if (a != null) {
            int textSize = a.getDimensionPixelSize(0, 0);
            int textColor = a.getColor(2, 0xFFFFFFFF);
            String family = a.getString(3);
            int style = a.getInt(1, Typeface.NORMAL);
            Typeface tf = null;
            if (!TextUtils.isEmpty(family)) {
                tf = Typeface.create(family, style);
            }

            smallPaint.setAntiAlias(true);
            smallPaint.setColor(textColor);
            smallPaint.setTextSize(textSize);
            smallPaint.setTextAlign(Paint.Align.CENTER);

            if (tf != null) {
                smallPaint.setTypeface(tf);
            }

            a.recycle();
        }

        activePaint = normalPaint;
    }

    /**
     * Set item count
     *
     * @param count
     */
    public void setBubbleCount(int count) {
        bubbleCount = count;

        countText = String.valueOf(bubbleCount);

        setIcon(drawBubbleIcon(getContext(), iconBitmap, countText));
    }

    public void refresh() {

    }

    /**
     * Picks the paint and anchor from bubbleCount, not from bubbleText. A count of 7 uses
     * normalPaint at the single-digit anchor, 42 uses the double-digit anchor, and 150 draws "99+"
     * with smallPaint. When inIcon is null, a new bitmap of the drawable's size is made and
     * returned instead.
     */
    public Bitmap drawBubbleIcon(Context context, Bitmap inIcon, String bubbleText) {

        Resources tempRes = context.getResources();
        float scaleDensity = getResources().getDisplayMetrics().density;

        Drawable d = tempRes.getDrawable(R.drawable.icon_btn_shopping_cart_dark);
        int newbgWidth = d.getIntrinsicWidth();
        int newbgHeight = d.getIntrinsicHeight();

        Canvas cv = null;

        if (null == inIcon) {
            inIcon = Bitmap.createBitmap(newbgWidth, newbgHeight, Bitmap.Config.ARGB_8888);
            cv = new Canvas(inIcon);
        } else {
            cv = new Canvas(inIcon);
            // The reused bitmap still holds the last badge, so it is cleared to transparent before
            // redrawing.
            cv.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        }

        d.setBounds(0, 0, newbgWidth, newbgHeight);

        d.draw(cv);

        if (bubbleCount < 10) {
            activePaint = normalPaint;
            textX = singleDigitTextX * scaleDensity;
            textY = singleDigitTextY * scaleDensity;

        } else if (bubbleCount < 100) {
            activePaint = normalPaint;
            textX = doubleDigitTextX * scaleDensity;
            textY = doubleDigitTextY * scaleDensity;

        } else {
            // More than two digit
            if (bubbleCount > 99) {
                bubbleText = "99+";
            }
            activePaint = smallPaint;
            textX = tripleDigitTextX * scaleDensity;
            textY = tripleDigitTextY * scaleDensity;
        }

        // With XOR, opaque text pixels that land on opaque icon pixels become transparent, so the
        // digits appear as holes in the icon.
        activePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        // Negative counts still pass through the single-digit branch above, but they skip the text
        // here.
        if (bubbleCount >= 0) {
            cv.drawText(bubbleText, textX, textY, activePaint);
        }

        return inIcon;
    }

}
