package com.htc.printstudio.editpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.template.TemplateCategory;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Resizes the pickers through setPickersHeight as the sliding panel changes, and swaps the pull
 * icon.
 */
class PanelListener implements SlidingUpPanelLayout.PanelSlideListener {
    final PhotoEditFragment editor;

    PanelListener(PhotoEditFragment fragment) {
        this.editor = fragment;
    }

    @Override
    public void onPanelSlide(View view, float offset) {
        // onPanelCollapsed arms miniPanelPending. The next call here applies the size once (panel height minus
        // pull bar height), clears the flag and dismisses any open quick tip.
        if (this.editor.miniPanelPending) {
            LinearLayout pullBarLayout = (LinearLayout) this.editor.slidingPanel.findViewById(R.id.pullup_tar_layout);
            int i = this.editor.slidingPanel.getHeight() - pullBarLayout.getHeight();
            this.editor.setPickersHeight(i);
            this.editor.miniPanelPending = false;
            if ((this.editor.quickTipPopup != null) && (this.editor.quickTipPopup.isShowing())) {
                this.editor.dismissQuickTip();
            }
        }
    }

    @Override
    public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            onPanelExpanded(view);
        } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            onPanelCollapsed(view);
        }
    }

    void onPanelExpanded(View view) {
        int j = 0;
        TemplateCategory[] previews = null;
        if (this.editor.callbacks != null) {
            previews = this.editor.callbacks.getTemplateLayotPreview();
        }
        int i;
        // The bar height counts only with more than one template category. Null callbacks or
        // previews count as zero. Example: 1200 view, 48 pull bar, 56 bar gives 1096.
        if ((previews != null) && (previews.length > 1)) {
            com.htc.lib1.cc.view.a.b bar = new com.htc.lib1.cc.view.a.b(this.editor.getActivity());
            i = bar.getBarHeight();
        } else {
            i = j;
        }
        j = view.getHeight() - this.editor.getResources().getDimensionPixelOffset(R.dimen.editing_photo_selection_panel_pull_bar_height) - i;
        this.editor.setPickersHeight(j);
        ((ImageView) this.editor.slidingPanel.findViewById(R.id.pull_up_icon)).setImageResource(R.drawable.print_icon_pull_down);
    }

    void onPanelCollapsed(View view) {
        // The mini height is only a first value. The next onPanelSlide recomputes it from the
        // real layout.
        this.editor.setPickersHeight(this.editor.getResources().getDimensionPixelOffset(R.dimen.editing_photo_selection_panel_mini_height));
        this.editor.miniPanelPending = true;
        ((ImageView) this.editor.slidingPanel.findViewById(R.id.pull_up_icon)).setImageResource(R.drawable.print_icon_pull_up);
        if (this.editor.tipAnchor != null) {
            this.editor.showDelayedTip(this.editor.tipAnchor);
        }
    }
}
