/*
 * Pinch-zoom handler for the edit page. Each scale event multiplies the fragment's shared scale
 * field, clamps it between minScaleRatio and maxScaleRatio, applies it through setLayoutScale, and
 * then rebuilds layout params for the edit frame and the two nested scroll views. The goal is that
 * a page smaller than the viewport stays centered and a larger one scrolls from its edge. All
 * state lives in PhotoEditFragment fields: scale, pivotY, page and viewport sizes, saved fit and
 * full params, and the scroll views. Those views and rootView must already exist when a gesture
 * arrives.
 */
package com.htc.printstudio.editpage;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.htc.printstudio.R;

class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {
    final PhotoEditFragment editor;

    PinchZoomListener(PhotoEditFragment fragment) {
        this.editor = fragment;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // getScaleFactor is relative to the previous event, so multiplying accumulates: scale 0.8
        // times a factor of 1.1 gives 0.88.
        double newScale = (double) this.editor.scale * detector.getScaleFactor();
        // Clamp example: with maxScaleRatio 3.0, 2.9 times 1.2 = 3.48 becomes 3.0. Pinching
        // further then yields the same value, so the branch below is skipped and nothing is
        // re-laid out.
        newScale = Math.max(this.editor.minScaleRatio, Math.min(newScale, this.editor.maxScaleRatio));
        if (newScale != this.editor.scale) {
            Resources r;
            int dPadding;
            android.widget.FrameLayout.LayoutParams localLayoutParams_Fit;
            android.widget.FrameLayout.LayoutParams localLayoutParams_Full;
            android.widget.LinearLayout.LayoutParams localLayoutParams_Vertical;
            int i;
            // zoomHoldMillis adds each event's getTimeDelta. It is zeroed after any step that
            // gets through, such as a zoom-out or any move from 1.0 or above.
            if (this.editor.viewCreated) {
                this.editor.zoomHoldMillis += detector.getTimeDelta();
                // Hold the zoom-in from below 1.0 until 200 ms have passed
                if ((this.editor.scale < 1.0F) && (newScale > this.editor.scale)) {
                    if (this.editor.zoomHoldMillis <= 200L) {
                        // Returning true tells ScaleGestureDetector that the factor was used. The
                        // held-back growth is therefore dropped, not carried into the next event.
                        return true;
                    }
                    // Once the hold has passed, viewCreated is cleared, so later steps skip all of
                    // this gating.
                    this.editor.viewCreated = false;
                }
                this.editor.zoomHoldMillis = 0L;
            }
            // Set before any view is touched, to flag for the fragment that zoom has altered the
            // layout.
            this.editor.layoutChanged = true;
            this.editor.scale = ((float) newScale);
            this.editor.setLayoutScale(this.editor.scale);
            // Each step resets the pivot to the saved pivotY. Only the shrunken branches below
            // move it.
            this.editor.editLayout.setPivotY(this.editor.pivotY);
            r = this.editor.getResources();
            // Example: a 1000x1400 page at scale 1.5 gives 1500x2100.
            float scaledWidth = this.editor.pageWidth * this.editor.scale;
            float scaledHeight = this.editor.pageHeight * this.editor.scale;
            // This padding is used only in the landscape shrink branch.
            dPadding = r.getDimensionPixelSize(R.dimen.M2);
            LinearLayout editFrame = (LinearLayout)this.editor.rootView.findViewById(R.id.edit_frame);
            // Params are built fresh on each step from the saved fit/full gravity and margin, so
            // earlier steps leave no trace.
            localLayoutParams_Fit = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams_Full = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            localLayoutParams_Vertical = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Fit starts from the saved gravity and bottom margin, and Full from the saved gravity
            // alone. Vertical copies nothing, so it stays MATCH_PARENT unless a shrink branch sets
            // its height.
            localLayoutParams_Fit.gravity = this.editor.frameLayoutParamsFit.gravity;
            localLayoutParams_Fit.bottomMargin = this.editor.frameLayoutParamsFit.bottomMargin;
            localLayoutParams_Full.gravity = this.editor.frameLayoutParamsFull.gravity;
            // Above 1.0 the frame takes the scaled size.
            if (this.editor.scale > 1.0F) {
                // When the page already covers the viewport on both axes, the saved gravities stay
                // and only the size below changes.
                if ((this.editor.pageWidth < this.editor.viewportWidth) || (this.editor.pageHeight < this.editor.viewportHeight)) {
                    if (this.editor.pageWidth < this.editor.viewportWidth) {
                        if (this.editor.pageHeight < this.editor.viewportHeight) {
                            // Both scaled sides at least reach the viewport in the else branch,
                            // which drops gravity on both so that scrolling starts at the top-left
                            // edge, not at a centered offset.
                            if ((scaledHeight < this.editor.viewportHeight) || (scaledWidth < this.editor.viewportWidth)) {
                                // Only height overflowing clears Full's gravity; only width
                                // overflowing clears Fit's gravity.
                                if (scaledHeight <= this.editor.viewportHeight) {
                                    if (scaledWidth > this.editor.viewportWidth) {
                                        localLayoutParams_Fit.gravity = Gravity.NO_GRAVITY;
                                    }
                                } else {
                                    localLayoutParams_Full.gravity = Gravity.NO_GRAVITY;
                                }
                            } else {
                                localLayoutParams_Full.gravity = Gravity.NO_GRAVITY;
                                localLayoutParams_Fit.gravity = Gravity.NO_GRAVITY;
                            }
                        } else if (scaledWidth > this.editor.viewportWidth) {
                            localLayoutParams_Fit.gravity = Gravity.NO_GRAVITY;
                        } else {
                            localLayoutParams_Fit.gravity = Gravity.CENTER_HORIZONTAL;
                        }
                    } else if (this.editor.horizontalScrollView.getHeight() > this.editor.verticalScrollView.getHeight()) {
                        localLayoutParams_Full.gravity = Gravity.CENTER_HORIZONTAL;
                    } else {
                        localLayoutParams_Full.gravity = Gravity.CENTER;
                    }
                }
                // The minimum width keeps the frame from being narrower than the scaled page
                // inside the scroll views.
                editFrame.setMinimumWidth((int)scaledWidth);
                localLayoutParams_Fit.width = ((int)scaledWidth);
                localLayoutParams_Fit.height = ((int)scaledHeight);
            } else {
                // At 1.0 or below, Fit keeps WRAP_CONTENT, and the scroll views are enlarged by
                // the amount lost to scaling.
                if ((this.editor.pageWidth < this.editor.viewportWidth) || (this.editor.pageHeight < this.editor.viewportHeight)) {
                    if (this.editor.pageWidth < this.editor.viewportWidth) {
                        if (this.editor.pageHeight < this.editor.viewportHeight) {
                            // Example: page 1000, viewport 1080, scale 0.8, so scaled 800 and the
                            // width becomes 1000 - 800 + 1080 = 1280.
                            localLayoutParams_Full.width = ((int)(this.editor.pageWidth - scaledWidth + this.editor.viewportWidth));
                            localLayoutParams_Fit.gravity = Gravity.CENTER;
                        } else {
                            localLayoutParams_Vertical.height = ((int)(this.editor.pageHeight - scaledHeight + this.editor.viewportHeight));
                            i = (int)(this.editor.viewportHeight - scaledHeight);
                            if (i < 0) {
                                i = 0;
                            }
                            // Example: viewport height 1600 and scaled height 1200 give i = 400,
                            // so pivotY is 200. A scaled height above the viewport clamps i to 0
                            // and pins the pivot at the top.
                            this.editor.editLayout.setPivotY(i / 2);
                            localLayoutParams_Fit.gravity = Gravity.CENTER_HORIZONTAL;
                        }
                    } else {
                        // In landscape the height also gives up the M2 padding.
                        if (this.editor.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // Example: page height 1400, scaled 1120, viewport 1500, padding 16
                            // give 1400 - 1120 + 1500 - 16 = 1764.
                            localLayoutParams_Vertical.height = ((int)(this.editor.pageHeight - scaledHeight + this.editor.viewportHeight - dPadding));
                            i = (int)(this.editor.viewportHeight - scaledHeight);
                            if (i < 0) {
                                i = 0;
                            }
                            this.editor.editLayout.setPivotY(i / 2);
                            // The horizontal view is widened and centered only while the scaled
                            // width still overflows the viewport.
                            if (scaledWidth > this.editor.viewportWidth) {
                                localLayoutParams_Full.width = ((int)(this.editor.pageWidth - scaledWidth + this.editor.viewportWidth));
                                localLayoutParams_Full.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        } else {
                            // In portrait the horizontal view is always widened by the width lost
                            // to scaling.
                            localLayoutParams_Full.width = ((int)(this.editor.pageWidth - scaledWidth + this.editor.viewportWidth));
                            if (scaledWidth < this.editor.viewportWidth) {
                                localLayoutParams_Fit.gravity = Gravity.CENTER;
                            } else {
                                // Centered vertically only, because the scaled width fills the
                                // viewport.
                                localLayoutParams_Fit.gravity = Gravity.CENTER_VERTICAL;
                            }
                        }
                    }
                }
            }
            // Fit goes on the frame, Full on the horizontal scroll view and Vertical on the
            // vertical scroll view, on every step that changes the scale.
            editFrame.setLayoutParams(localLayoutParams_Fit);
            this.editor.horizontalScrollView.setLayoutParams(localLayoutParams_Full);
            this.editor.verticalScrollView.setLayoutParams(localLayoutParams_Vertical);
        }
        // This also returns true when clamping left the scale unchanged, so the next factor is
        // measured from this event.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
