/*
 * Layout-change listener that keeps the sliding panel's drag view exactly as tall as the panel.
 * When that height changes, it resizes content for the panel state. Expanded, the pickers get the
 * panel height minus the pull bar dimension, and when there is more than one template category
 * preview they also lose the getBarHeight() of a b object. Collapsed, the main layout gets the
 * panel height minus the panel's collapsed height. In any other state only the drag view is
 * resized.
 */
package com.htc.printstudio.editpage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.template.TemplateCategory;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class LayoutChangeListener implements View.OnLayoutChangeListener {
    final PhotoEditFragment editor;

    LayoutChangeListener(PhotoEditFragment fragment) {
        this.editor = fragment;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // There is nothing to size while the panel is absent or hidden.
        if ((this.editor.slidingPanel == null) || (this.editor.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN)) {
            return;
        }
        int i = 0;
        // i is 0 here, so j is simply the panel height.
        int j = this.editor.slidingPanel.getHeight() - i;
        View dragView = this.editor.slidingPanel.findViewById(R.id.dragView);
        if (dragView != null) {
            ViewGroup.MarginLayoutParams dragParams = (ViewGroup.MarginLayoutParams) dragView.getLayoutParams();
            // Acting only on a real change stops setLayoutParams, which requests a new layout,
            // from redoing this work on every layout pass.
            if (dragParams.height != j) {
                dragParams.height = j;
                dragView.setLayoutParams(dragParams);
                if (this.editor.isExpanded()) {
                    TemplateCategory[] previews = null;
                    if (this.editor.callbacks != null) {
                        previews = this.editor.callbacks.getTemplateLayotPreview();
                    }
                    int k;
                    if ((previews != null) && (previews.length > 1)) {
                        com.htc.lib1.cc.view.a.b bar = new com.htc.lib1.cc.view.a.b(this.editor.getActivity());
                        k = bar.getBarHeight();
                    } else {
                        k = 0;
                    }
                    // Example: with a panel height of 1200, a pull bar of 60 and a bar height of
                    // 100, the pickers get 1200 - 60 - 100 = 1040. With one category or none, k is
                    // 0 and they get 1140.
                    i = j - this.editor.getResources().getDimensionPixelOffset(R.dimen.editing_photo_selection_panel_pull_bar_height) - k;
                    this.editor.setPickersHeight(i);
                    return;
                }
                if (this.editor.isPanelCollapsed()) {
                    LinearLayout mainLayout = (LinearLayout) this.editor.slidingPanel.findViewById(R.id.edit_main_layout);
                    if (mainLayout != null) {
                        SlidingUpPanelLayout.LayoutParams panelParams = (SlidingUpPanelLayout.LayoutParams) mainLayout.getLayoutParams();
                        // i is still 0, so with a panel height of 1200 and getPanelHeight() of 150
                        // the main layout becomes 1050.
                        panelParams.height = (this.editor.slidingPanel.getHeight() - i - this.editor.slidingPanel.getPanelHeight());
                        mainLayout.setLayoutParams(panelParams);
                        return;
                    }
                }
            }
        }
    }
}
