/*
 * Runs once, after the photo editing page is first laid out, to measure the page and its scroll
 * viewports and fit the page on screen. It stores sizes, pivots and the default layout params on
 * the PhotoEditFragment, then chooses a scale and gravity: in landscape a wide page is scaled to
 * the space above the sliding panel, a tall page stays at scale 1, and in portrait the page is
 * centered on the axes where it is smaller than the viewport. The fitted and full layout params
 * are stored afterwards, and a pending scroll position is restored after a short delay.
 */
package com.htc.printstudio.editpage;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.htc.printstudio.R;
import com.htc.printstudio.editor.element.Element;

class PageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PhotoEditFragment fragment;

    PageLayoutListener(PhotoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.editLayout != null) {
            ViewTreeObserver observer = this.fragment.editLayout.getViewTreeObserver();
            if (observer != null) {
                // Removed on the first call, so the layout changes made below, which cause new
                // layout passes, do not run this again.
                observer.removeOnGlobalLayoutListener(this);
                // Without a first page layout there is nothing to fit, so the listener exits once
                // it is unregistered.
                if (this.fragment.pageLayouts[0] == null) {
                    return;
                }
            }
        }
        FrameLayout.LayoutParams wrapClipFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams matchClipFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout clipFrame = (LinearLayout) this.fragment.rootView.findViewById(R.id.edit_frame);
        int oneLineSpace = this.fragment.getResources().getDimensionPixelSize(R.dimen.M2);
        // Stored on the fragment; the pivots below are set to the page center, with integer
        // halving, so a page 1001 high gets pivotY 500.
        this.fragment.pageWidth = this.fragment.editLayout.getWidth();
        this.fragment.pageHeight = this.fragment.editLayout.getHeight();
        this.fragment.viewportWidth = this.fragment.horizontalScrollView.getWidth();
        this.fragment.viewportHeight = this.fragment.verticalScrollView.getHeight();
        this.fragment.pivotY = this.fragment.pageHeight / 2;
        this.fragment.editLayout.setPivotY(this.fragment.pivotY);
        this.fragment.editLayout.setPivotX(this.fragment.pageWidth / 2);
        // Defaults are read before any params are replaced below, so they hold the layout as
        // inflated.
        this.fragment.frameLayoutParamsDefault = (FrameLayout.LayoutParams) clipFrame.getLayoutParams();
        this.fragment.horizontalLayoutParamsDefault = (FrameLayout.LayoutParams) this.fragment.horizontalScrollView.getLayoutParams();
        this.fragment.verticalLayoutParamsDefault = (LinearLayout.LayoutParams) this.fragment.verticalScrollView.getLayoutParams();
        if (this.fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A page at least as wide as it is tall is fitted by scale. For example, a sliding
            // panel view 1000 high with a 200 panel and M2 of 16 leaves 1000 - 200 - 32 = 768, and
            // a page 816 high gives 768 / (816 - 16) = 0.96.
            if (this.fragment.pageWidth >= this.fragment.pageHeight) {
                // Scale the page to fit the space left above the sliding panel
                float scaleFactor = (float) ((this.fragment.slidingPanel.getHeight() - this.fragment.slidingPanel.getPanelHeight() - (oneLineSpace * 2)))
                        / (float) (this.fragment.editLayout.getHeight() - oneLineSpace);
                this.fragment.setLayoutScale(scaleFactor);
                // Zoom limits are relative to the fitted scale, 0.45 to 1.5 times it, so 0.96
                // gives 0.432 to 1.44.
                this.fragment.minScaleRatio = scaleFactor * 0.45;
                this.fragment.maxScaleRatio = scaleFactor * 1.5;
                this.fragment.scale = scaleFactor;
                // These use the page size measured before setLayoutScale, so centering is chosen
                // from the unscaled size.
                if (this.fragment.pageWidth < this.fragment.viewportWidth) {
                    wrapClipFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
                    clipFrame.setLayoutParams(wrapClipFrameParams);
                }
                if (this.fragment.pageHeight < this.fragment.viewportHeight) {
                    matchClipFrameParams.gravity = Gravity.CENTER_VERTICAL;
                    this.fragment.horizontalScrollView.setLayoutParams(matchClipFrameParams);
                }
                this.fragment.adjustScroll(false, true);
                // Focus goes back to the element being edited once the page has been rescaled.
                if (this.fragment.currentPageLayout != null) {
                    Element targetElement = this.fragment.currentPageLayout.getEditingElement();
                    if (targetElement != null) {
                        targetElement.getView().requestFocus();
                    }
                }
            } else {
                // A tall page in landscape keeps its natural size and is centered horizontally
                // with an M2 bottom margin.
                this.fragment.setLayoutScale(1.0f);
                wrapClipFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
                wrapClipFrameParams.bottomMargin = this.fragment.getResources().getDimensionPixelSize(R.dimen.M2);
                clipFrame.setLayoutParams(wrapClipFrameParams);
                this.fragment.adjustScroll(true, false);
            }
        } else {
            int realViewportHeight;
            int verticalViewWidth = this.fragment.verticalScrollView.getWidth();
            // The usable portrait height is the sliding panel view minus its panel; for example
            // 1700 - 300 = 1400.
            realViewportHeight = this.fragment.slidingPanel.getHeight() - this.fragment.slidingPanel.getPanelHeight();
            this.fragment.editLayout.setPadding(this.fragment.getResources().getDimensionPixelSize(R.dimen.M1), this.fragment.getResources().getDimensionPixelSize(R.dimen.M2), this.fragment.getResources().getDimensionPixelSize(R.dimen.M1), 0);
            // Four cases by which axes the page fills: both keeps the default gravity with a
            // bottom margin; width only centers vertically; height only centers horizontally with
            // a bottom margin; neither centers on both axes.
            if (this.fragment.pageWidth >= verticalViewWidth && this.fragment.pageHeight >= realViewportHeight) {
                wrapClipFrameParams.bottomMargin = this.fragment.getResources().getDimensionPixelSize(R.dimen.M2);
            } else if (this.fragment.pageWidth >= verticalViewWidth) {
                wrapClipFrameParams.gravity = Gravity.CENTER_VERTICAL;
                matchClipFrameParams.gravity = Gravity.CENTER;
                this.fragment.horizontalScrollView.setLayoutParams(matchClipFrameParams);
            } else if (this.fragment.pageHeight >= realViewportHeight) {
                wrapClipFrameParams.gravity = Gravity.CENTER_HORIZONTAL;
                wrapClipFrameParams.bottomMargin = this.fragment.getResources().getDimensionPixelSize(R.dimen.M2);
            } else {
                matchClipFrameParams.gravity = Gravity.CENTER;
                this.fragment.horizontalScrollView.setLayoutParams(matchClipFrameParams);
                wrapClipFrameParams.gravity = Gravity.CENTER;
            }
            clipFrame.setLayoutParams(wrapClipFrameParams);
            this.fragment.adjustScroll(true, false);
        }
        // Read after the branches above, so they hold the params as fitted; the full one is the
        // horizontal scroll view's params, whether or not they were replaced.
        this.fragment.frameLayoutParamsFit = (FrameLayout.LayoutParams) clipFrame.getLayoutParams();
        this.fragment.frameLayoutParamsFull = (FrameLayout.LayoutParams) this.fragment.horizontalScrollView.getLayoutParams();
        // The restore is delayed by 100 ms instead of running inside this layout callback.
        if (this.fragment.pendingScrollRestore) {
            new Handler().postDelayed(new ScrollRestoreRunnable(this), 100);
        }
    }
}
