/*
 * Handles taps on the background color grid: when the tapped option differs from the current
 * background, it stores the new background, marks it in the adapter, redraws the grid, and
 * restarts the preview by cancelling the running preview task before generating a new one.
 */
package com.htc.printstudio.editpage;

import android.view.View;

import com.htc.printstudio.datamodel.template.ColorOption;
import com.jess.ui.TwoWayAdapterView;

class ColorOptionSelectListener implements TwoWayAdapterView.OnItemClickListener {
    final FinalizeProjectFragment fragment;

    ColorOptionSelectListener(FinalizeProjectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        // Either may be null: blockContent is cleared in onDetach, and colorAdapter exists only
        // when more than one option is offered.
        if (this.fragment.blockContent != null && this.fragment.colorAdapter != null) {
            ColorOption colorOption = this.fragment.blockContent.getCurProductTemplateBackground();
            // Tapping the option that is already the background does nothing, so no preview work
            // is restarted.
            if (!((ColorOption) this.fragment.colorAdapter.getItem(position)).equals(colorOption)) {
                this.fragment.blockContent.setCurProductTemplateBackground((ColorOption) this.fragment.colorAdapter.getItem(position));
                this.fragment.colorAdapter.setSelectedOption((ColorOption) this.fragment.colorAdapter.getItem(position));
                this.fragment.colorAdapter.notifyDataSetChanged();
                this.fragment.cancelPreview();
                this.fragment.generatePreview();
            }
        }
    }
}
