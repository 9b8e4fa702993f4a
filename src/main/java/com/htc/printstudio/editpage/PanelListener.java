package com.htc.printstudio.editpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.template.TemplateCategory;

/**
 * Resizes the fragment's area through access$9000 as the sliding panel changes, and swaps the pull
 * icon.
 */
class PanelListener implements com.sothree.slidinguppanel.e {
    final PhotoEditFragment editor;

    PanelListener(PhotoEditFragment fragment) {
        this.editor = fragment;
    }

    @Override
    public void a(View view) {
    }

    @Override
    public void a(View view, float offset) {
        // c() arms miniPanelPending. The next call here applies the size once (panel height minus
        // pull bar height), clears the flag and dismisses any open quick tip.
        if (this.editor.miniPanelPending) {
            LinearLayout pullBarLayout = (LinearLayout) this.editor.slidingPanel.findViewById(R.id.pullup_tar_layout);
            int i = this.editor.slidingPanel.getHeight() - pullBarLayout.getHeight();
            PhotoEditFragment.access$9000(this.editor, i);
            this.editor.miniPanelPending = false;
            if ((this.editor.quickTipPopup != null) && (this.editor.quickTipPopup.isShowing())) {
                this.editor.dismissQuickTip();
            }
        }
    }

    @Override
    public void b(View view) {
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
        PhotoEditFragment.access$9000(this.editor, j);
        ((ImageView) this.editor.slidingPanel.findViewById(R.id.pull_up_icon)).setImageResource(R.drawable.print_icon_pull_down);
    }

    @Override
    public void c(View view) {
        // The mini height is only a first value. The next a(View, float) recomputes it from the
        // real layout.
        PhotoEditFragment.access$9000(this.editor, this.editor.getResources().getDimensionPixelOffset(R.dimen.editing_photo_selection_panel_mini_height));
        this.editor.miniPanelPending = true;
        ((ImageView) this.editor.slidingPanel.findViewById(R.id.pull_up_icon)).setImageResource(R.drawable.print_icon_pull_up);
        if (this.editor.delayedTipView != null) {
            PhotoEditFragment.access$6500(this.editor, this.editor.delayedTipView);
        }
    }

    @Override
    public void d(View view) {
    }
}
