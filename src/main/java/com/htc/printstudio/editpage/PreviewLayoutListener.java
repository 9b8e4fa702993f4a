/*
 * Spreads the preview blocks over the finalize scroll view's height on each global layout pass. In
 * a vertical container it sums the heights of PreviewLayout1 to N and splits the leftover equally
 * among the N+1 PreviewMargin views. In any other orientation, each PreviewLayout gets equal top
 * and bottom margins from the space left beside the tallest block. A gap never falls below the
 * M2x2 dimension, and params are reset only when they differ, so a pass with nothing to change
 * sets nothing.
 */
package com.htc.printstudio.editpage;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.htc.printstudio.R;

class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {


    /**
     * Container passed to attachLayoutListener, searched for the tagged blocks and margins.
     */
    final View rootView;

    final PreviewLayoutHelper helper;

    /**
     * PreviewFragment attaches the listener only for a non-empty preview list, so this is at least
     * 1.
     */
    final int previewCount;

    PreviewLayoutListener(PreviewLayoutHelper layoutHelper, View view, int count) {
        this.helper = layoutHelper;
        this.rootView = view;
        this.previewCount = count;
    }

    @Override
    public void onGlobalLayout() {
        // Minimum gap in pixels; it is raised below when the scroll view leaves more room.
        int spaceMargin = rootView.getResources().getDimensionPixelSize(R.dimen.M2x2);
        LinearLayout previewContainer = (LinearLayout) rootView.findViewById(
            R.id.finalize_preview_container);
        if (previewContainer != null ) {
            if (previewContainer.getOrientation() == LinearLayout.VERTICAL) {
                int totalPreviewHeight = 0;
                LinearLayout previewLayout = null;
                int index = 0;
                while (index < previewCount) {

                    previewLayout = (LinearLayout) rootView
                        .findViewWithTag("PreviewLayout" + (index + 1));
                    if (previewLayout != null) {
                        previewLayout.setVisibility(View.VISIBLE);
                        totalPreviewHeight += previewLayout.getMeasuredHeight();
                    }
                    index++;
                }
                // For example, a 1000 px scroll view holding two 300 px blocks leaves 400 px,
                // split into three gaps of 133 px with integer division; the gap is used only if
                // it beats the minimum.
                int tempSpace = (helper.scrollView.getMeasuredHeight() - totalPreviewHeight)
                    / (previewCount + 1);
                if (tempSpace > spaceMargin) {
                    spaceMargin = tempSpace;
                }
                int tempIndex = 0;
                LinearLayout previewMargin = null;
                while (tempIndex < previewCount + 1) {
                    previewMargin = (LinearLayout) rootView
                        .findViewWithTag("PreviewMargin" + (tempIndex + 1));
                    if (previewMargin != null && previewMargin != null) {
                        // Only a differing height is reset, so the layout pass that the change
                        // triggers finds nothing left to do and the listener settles.
                        if (previewMargin.getLayoutParams().height != spaceMargin) {
                            previewMargin.setLayoutParams(new LinearLayout
                                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceMargin));
                        }
                    }
                    tempIndex++;
                }
            } else {
                int maxHeight = 0;
                int index = 0;
                while (index < previewCount) {

                    LinearLayout previewLayout = (LinearLayout) rootView
                        .findViewWithTag("PreviewLayout" + (index + 1));
                    if (previewLayout != null) {
                        previewLayout.setVisibility(View.VISIBLE);
                        if (maxHeight < previewLayout.getMeasuredHeight()) {
                            maxHeight = previewLayout.getMeasuredHeight();
                        }
                    }
                    index++;
                }
                // For example, a height of 1000, a tallest block of 400 and two blocks give (1000
                // - 400) / 2 = 300 px for each block's top and bottom margin.
                int tempSpace = (helper.scrollView.getMeasuredHeight() - maxHeight)
                    / previewCount;

                if (tempSpace > spaceMargin) {
                    spaceMargin = tempSpace;
                }
                int tmpIndex =  0;
                while (tmpIndex < previewCount) {
                    LinearLayout previewLayout = (LinearLayout) rootView
                        .findViewWithTag("PreviewLayout" + (tmpIndex + 1));
                    if (previewLayout != null) {
                        previewLayout.setVisibility(View.VISIBLE);
                        Object tempLp = previewLayout.getLayoutParams();
                        if (tempLp != null && tempLp instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tempLp;
                            // As in the vertical branch, margins already equal to the gap are left
                            // alone so repeated passes settle.
                            if (lp.bottomMargin != spaceMargin || lp.topMargin != spaceMargin) {
                                lp.bottomMargin = spaceMargin;
                                lp.topMargin = spaceMargin;
                                // Setting the edited params back is what applies the new margins.
                                previewLayout.setLayoutParams((ViewGroup.LayoutParams) tempLp);
                            }
                        }
                    }
                    tmpIndex++;
                }
            }
        }
    }
}
