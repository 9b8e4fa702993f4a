/*
 * Shows the layout picker as a grid of template categories obtained from the activity, which acts
 * as EditPageController. It relies on onAttach, which the framework calls before onCreateView, to
 * find the controller and the LayoutPanel fragment. The view setup and the click listener both use
 * them. The panel's expanded state decides whether the grid starts at the reduced height. Later
 * calls through LayoutPanelCallbacks swap the array, move the selection, resize the grid or redraw
 * it.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.htc.lib1.cc.widget.HtcGridView;
import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.template.TemplateCategory;

public class LayoutPickerFragment extends Fragment implements LayoutPanelCallbacks {

    private HtcGridView gridView;
    private EditPageController callbacks;

    /**
     * Found by the tag "EDITING_PHOTO_FRAGMENT" and null when no fragment has that tag; every use
     * checks for null.
     */
    LayoutPanel panel;

    /**
     * Shared with LayoutItemClickListener, which reads and moves its selection.
     */
    LayoutPickerAdapter adapter;

    private LayoutInflater inflater;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (EditPageController) activity;
            // A missing fragment yields null here. A fragment of another type fails the cast and
            // is reported with the same message as a bad activity.
            panel = (LayoutPanel) activity.getFragmentManager().findFragmentByTag("EDITING_PHOTO_FRAGMENT");
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PrintingCartCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        return createGridView(callbacks != null ? callbacks.getTemplateLayotPreview() : null);
    }

    private View createGridView(TemplateCategory[] layouts) {
        gridView = (HtcGridView) inflater.inflate(R.layout.common_editing_photo_layout_picker, null);

        int index = 0;
        // Matched against each category's name to choose the first highlighted cell.
        String currentLayout = callbacks.getSelectedLayoutId();

        adapter = new LayoutPickerAdapter(getActivity());
        if (layouts != null) {
            adapter.setLayouts(layouts);

            // find the initial selected layout, the first one when none matches
            for (index = 0; index < layouts.length; ++index) {
                TemplateCategory item = layouts[index];
                if (!currentLayout.isEmpty() && currentLayout.equals(item.getName())) {
                    break;
                }
            }
            if (index >= layouts.length) {
                index = 0;
            }
            adapter.setSelectedIndex(index);
        }

        gridView.setAdapter(adapter);
        
        // A collapsed panel starts the grid at the mini height resource; an expanded one keeps the
        // height from the inflated layout.
        if (panel != null && !panel.isExpanded()) {
            Resources res = getResources();
            setPanelHeight(res.getDimensionPixelSize(R.dimen.editing_photo_selection_panel_mini_height));
        }

        gridView.setOnItemClickListener(new LayoutItemClickListener(this));

        return gridView;
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void setPanelHeight(int height) {
        // Before the view is created this does nothing. When the grid has no layout params yet,
        // new ones are made with wrap-content width and the given height.
        if (gridView != null) {
            LayoutParams lp = gridView.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                gridView.setLayoutParams(lp);
            } else {
                ViewParent parent = gridView.getParent();
                if (parent instanceof LinearLayout) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
                    gridView.setLayoutParams(lp);
                } else {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
                    gridView.setLayoutParams(lp);
                }
            }
        }
    }

    @Override
    public void selectLayout(TemplateCategory[] layouts, String name) {

        // Null arrays and null or empty names are ignored and leave the selection as it was.
        if (layouts == null || TextUtils.isEmpty(name)) {
            return;
        }

        if (adapter != null) {
            int index = 0;

            // Same search as the initial selection, so an unmatched name selects index 0. Only the
            // stored index changes; refresh() invalidates the grid.
            for (index = 0; index < layouts.length; ++index) {
                TemplateCategory item = layouts[index];
                if (!name.isEmpty() && name.equals(item.getName())) {
                    break;
                }
            }
            if (index >= layouts.length) {
                index = 0;
            }
            adapter.setSelectedIndex(index);
        }
    }

    @Override
    public void setLayouts(TemplateCategory[] layouts) {
        // Only the array is stored, with no redraw here; refresh() invalidates the grid.
        if (layouts != null && adapter != null) {
            adapter.setLayouts(layouts);
        }
    }
}
