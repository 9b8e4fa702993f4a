/*
 * Shows one FIT_XY ImageView, created in the constructor, measured to this view's full width.
 * After the children are drawn, it paints an optional indicator pinned to the bottom-end corner,
 * using margins from a dimension resource, and an optional marked badge centered on the image. The
 * setters only swap drawables or flags and then call invalidate, so changes appear on the next
 * draw.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.htc.printstudio.R;

public class ImageIndicatorLayout extends ViewGroup {

    int measuredWidth = 0;
    private ImageView imageView;
    private Drawable indicator;
    int indicatorMarginEnd = 0;
    int indicatorMarginBottom = 0;
    /**
     * -1 makes the height equal the width, a positive value fixes it, and 0 or other negatives
     * leave it to the image view; only setImageHeight changes it.
     */
    int imageHeight = -1;
    boolean marked = false;
    private int indicatorResId = 0;
    private Drawable markedDrawable;
    private Rect markedBounds;
    private int markedWidth = 0;
    private int markedHeight = 0;

    public ImageIndicatorLayout(Context context) {
        this(context, null);
    }

    public ImageIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        imageView = new ImageView(this.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(imageView);

        final int offset = getResources().getDimensionPixelOffset(R.dimen.M6);
        indicatorMarginEnd = indicatorMarginBottom = offset;
    }

    public ImageView getImage() {
        return imageView;
    }

    /**
     * Example: width 300 with imageHeight -1 gives 300, imageHeight 120 gives 120, and 0 or -2
     * gives 0.
     */
    int resolveImageHeight(int sizeSpecHeight) {
        int realImageHeight = 0;
        if (imageHeight <= 0) {
            if (imageHeight == -1) {
                realImageHeight = sizeSpecHeight;
            }

        }
        else {
            realImageHeight = imageHeight;
        }
        return realImageHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int imageMeasureWidth = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);

        // the image height is derived from the width
        final int realImageHeight = resolveImageHeight(viewWidth);
        int imageMeasureHeight;
        if (imageHeight > 0 || imageHeight == -1) { // need exactly
            imageMeasureHeight = MeasureSpec.makeMeasureSpec(realImageHeight, MeasureSpec.EXACTLY);
        }
        else {
            // For 0 or other negatives the spec is UNSPECIFIED, so the ImageView's own measurement
            // sets the height.
            imageMeasureHeight = MeasureSpec.makeMeasureSpec(realImageHeight, MeasureSpec.UNSPECIFIED);
        }
        imageView.measure(imageMeasureWidth, imageMeasureHeight);

        measuredWidth = imageView.getMeasuredWidth();
        // This view takes exactly the image's measured size and reserves no extra room for the
        // overlays.
        setMeasuredDimension(measuredWidth, imageView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (imageView != null) {
            int l = right - left;
            int imageViewMeasuredWidth = imageView.getMeasuredWidth();
            // Centers the image horizontally; since both share the measured width, left is
            // normally 0.
            int normalLayoutLeft = (l - imageViewMeasuredWidth) / 2;
            imageView.layout(normalLayoutLeft, 0, normalLayoutLeft + imageViewMeasuredWidth,
                    imageView.getMeasuredHeight());
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicator != null) {
            // Example: on a 300 by 300 image, a 24 by 24 indicator with margins of 8 gets bounds
            // (268, 268, 292, 292).
            final int imageViewRight = imageView.getWidth() - indicatorMarginEnd;
            final int imageViewBottom = imageView.getHeight() - getIndicatorMarginBottom();
            indicator.setBounds(imageViewRight - indicator.getIntrinsicWidth(), imageViewBottom
                    - indicator.getIntrinsicHeight(), imageViewRight, imageViewBottom);
            indicator.draw(canvas);
        }

        if (marked && markedDrawable != null) {
            final int imageViewLeft = (imageView.getWidth() - markedWidth) / 2;
            final int imageViewTop = (imageView.getHeight() - markedHeight) / 2;
            markedBounds.set(imageViewLeft, imageViewTop, imageViewLeft
                    + markedWidth, imageViewTop + markedHeight);
            markedDrawable.setBounds(markedBounds);
            markedDrawable.draw(canvas);
        }
    }

    public void setIndicator(int resId) {
        // A repeated non-zero id skips reloading; id 0 always clears the indicator.
        if (resId != 0 && indicatorResId == resId) {
            return;
        }

        indicatorResId = resId;

        if (indicatorResId != 0) {
            indicator = getResources().getDrawable(indicatorResId);
        }
        else {
            indicator = null;
        }
        invalidate();
    }

    public void setIndicator(Drawable drawable) {
        indicator = drawable;
        // Resetting the id makes a later setIndicator(int) with the old id reload instead of being
        // skipped.
        indicatorResId = 0;
        invalidate();
    }

    int getIndicatorMarginBottom() {
        return indicatorMarginBottom;
    }

    @SuppressWarnings("unused")
    private void setImageHeight(int height) {
        imageHeight = height;
    }

    public void setItemMarked(boolean selected) {
        if (marked != selected) {
            marked = selected;

            // The badge drawable, its bounds and its size are loaded once, on first marking, and
            // kept after unmarking.
            if (marked && markedDrawable == null) {
                markedDrawable = getContext().getResources().getDrawable(R.drawable.homepersonalize_icon_btn_selected_dark);
                markedBounds = new Rect();
                markedWidth = markedDrawable.getIntrinsicWidth();
                markedHeight = markedDrawable.getIntrinsicHeight();
            }

            invalidate();
        }
    }
}
