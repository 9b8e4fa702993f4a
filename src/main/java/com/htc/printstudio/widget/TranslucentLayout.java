/*
 * Stacks its children from the top-left corner. The exception is the first visible HtcFooter,
 * which is measured first and pinned to the right edge (display mode 1, or mode 0 in landscape) or
 * to the bottom edge. The other children are measured into the space left over. The view also
 * turns system window insets into its own margins: fitSystemWindows records the status bar height
 * and the bottom and right insets. applyInsets rebuilds the margins from those values plus the
 * measured height of the platform action bar container found on attach.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.printstudio.R;

public class TranslucentLayout extends ViewGroup {
    /**
     * Starts from the status_bar_height resource and is replaced on each fitSystemWindows call.
     */
    private int statusBarHeight = 0;
    private int actionBarHeight;

    /**
     * These flags choose which insets applyInsets turns into margins; all are on by default.
     */
    private boolean insetActionBarTop = true;
    private boolean insetStatusBar = true;
    private boolean insetBottom = true;
    private boolean insetRight = true;
    private int bottomInset = 0;
    private int rightInset = 0;
    private View actionBarContainer = null;

    public TranslucentLayout(Context context) {
        this(context, null);
    }

    public TranslucentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        statusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
    }

    private boolean isLandscape() {
        return getResources() != null
                && getResources().getConfiguration() != null
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();

        // Children get the parent's size and mode, so without a footer each child may take the
        // whole area.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.getMode(widthMeasureSpec));
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.getMode(heightMeasureSpec));

        HtcFooter footer = null;
        // 1. find HtcFooter
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // Only the first footer that is not GONE gets footer handling.
            if (v instanceof HtcFooter && View.GONE != v.getVisibility()) {
                footer = (HtcFooter) v;
                break;
            }
        }

        if (footer == null) {
            // 2a. no HtcFooter to handle
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (View.GONE != child.getVisibility()) {
                    measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));

        } else {
            // 2b. handle footer first then others
            footer.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            int footerHeight = footer.getMeasuredHeight();
            int footerWidth = footer.getMeasuredWidth();

            int cmw = -1;
            int cmh = -1;
            // Mode 1 always docks right, mode 0 docks right only in landscape, and every other
            // mode docks to the bottom. onLayout repeats this test, so measuring and placement
            // agree.
            if (footer.getDisplayMode() == 1 || (isLandscape() && footer.getDisplayMode() == 0)) {
                // Use right part
                cmw = MeasureSpec.makeMeasureSpec(widthSize - footerWidth, MeasureSpec.getMode(widthMeasureSpec));
                cmh = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.getMode(heightMeasureSpec));
            } else {
                // Use bottom part
                cmw = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.getMode(widthMeasureSpec));
                cmh = MeasureSpec.makeMeasureSpec(heightSize - footerHeight, MeasureSpec.getMode(heightMeasureSpec));
            }

            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);

                if (child == footer) {
                    continue;
                } else {
                    measureChild(child, cmw, cmh);
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }

    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {

        // Children are placed at their measured size from the top-left corner, so children
        // measured smaller stay clear of the footer. Only HtcFooter children move: a 150 px bottom
        // footer in a 1920 px layout gets top 1770.
        int childNums = getChildCount();
        int w = right - left;
        int h = bottom - top;
        int childLeft = 0;
        int childTop = 0;

        int cw = 0, ch = 0;

        for (int index = 0; index < childNums; index++) {
            View child = getChildAt(index);

            if (View.GONE != child.getVisibility()) {

                cw = child.getMeasuredWidth();
                ch = child.getMeasuredHeight();

                childLeft = 0;
                childTop = 0;
                if (child instanceof HtcFooter) {
                    HtcFooter footer = (HtcFooter) child;
                    if (footer.getDisplayMode() == 1 || (isLandscape() && footer.getDisplayMode() == 0)) {
                        childLeft = w - cw;
                        childTop = 0;
                    } else {
                        childLeft = 0;
                        childTop = h - ch;
                    }
                }
                child.layout(childLeft, childTop, childLeft + cw, childTop + ch);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // getIdentifier returns 0 when the platform has no such id, which leaves
        // actionBarContainer null and adds no action bar margin.
        int containerId = getContext().getResources().getIdentifier("action_bar_container", "id", "android");
        if (containerId > 0) {
            actionBarContainer = getRootView().findViewById(containerId);
        } else {
            actionBarContainer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the reference makes getActionBarTopHeight return 0 until the view is attached
        // again.
        actionBarContainer = null;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        super.fitSystemWindows(insets);
        // The status bar height comes from the insets only under SYSTEM_UI_FLAG_LAYOUT_STABLE,
        // with the action bar height subtracted: a top inset of 120 with a 96 px action bar gives
        // 24.
        boolean visible = (getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0;
        if (visible) {
            statusBarHeight = insets.top - getActionBarTopHeight();
        } else {
            statusBarHeight = 0;
        }

        int newBottom = insets.bottom;
        int newRight = insets.right;

        // Negative insets are ignored, and the last accepted value is kept.
        if (newBottom >= 0 && newBottom != bottomInset) {
            bottomInset = newBottom;
        }
        if (newRight >= 0 && newRight != rightInset) {
            rightInset = newRight;
        }

        applyInsets();

        if (sysWinListener != null) {
            sysWinListener.onBoundsChanged(insets);
        }

        // Returning false leaves the insets unconsumed, so they continue on to other views.
        return false;
    }

    private BoundsListener sysWinListener;

    public void setOnGetSysWinListener(BoundsListener listener) {
        this.sysWinListener = listener;
    }

    @Override
    public void requestLayout() {
        // Also forces the first HtcFooter child to lay out again, so it is re-measured in the next
        // pass even if its specs are unchanged.
        super.requestLayout();
        View v;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            v = getChildAt(i);
            if (v instanceof HtcFooter) {
                v.forceLayout();
                break;
            }
        }
    }

    public void setInsetActionbarTop(boolean flag) {
        insetActionBarTop = flag;
        applyInsets();
    }

    /**
     * These two setters do not call applyInsets, so the change shows only at the next
     * fitSystemWindows call or other setter.
     */
    public final void setInsetBottomSystemWindow(boolean flag) {
        insetBottom = flag;
    }

    public final void setInsetRightSystemWindow(boolean flag) {
        insetRight = flag;
    }

    public void setInsetStatusBar(boolean flag) {
        insetStatusBar = flag;
        applyInsets();
    }

    private void applyInsets() {
        // The cast requires the parent to supply MarginLayoutParams; when none exist yet,
        // full-size ones are created.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Margins are reset first so each call recomputes them instead of adding up; status bar 24
        // plus action bar 96 gives a top margin of 120.
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        lp.rightMargin = 0;

        if (insetStatusBar) {
            lp.topMargin += (statusBarHeight > 0) ? statusBarHeight : 0;
        }

        if (insetActionBarTop) {
            lp.topMargin += getActionBarTopHeight();
        }

        if (insetRight) {
            lp.rightMargin = rightInset;
        }
        if (insetBottom) {
            lp.bottomMargin = bottomInset;
        }
        setLayoutParams(lp);
        requestLayout();
    }

    private int getActionBarTopHeight() {
        if (actionBarContainer != null) {
            // This is the container's current measured height, which stays 0 until the action bar
            // has been measured.
            actionBarHeight = actionBarContainer.getMeasuredHeight();
        } else {
            actionBarHeight = 0;
        }
        return actionBarHeight;
    }
}
