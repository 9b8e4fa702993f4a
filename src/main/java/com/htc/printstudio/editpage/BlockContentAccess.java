/*
 * Contract the hosting activity must implement for FinalizeProjectFragment, which casts the
 * activity to it in onAttach; it supplies the selected layout, preview page count, background
 * options and the add-to-cart action.
 */
package com.htc.printstudio.editpage;

import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.datamodel.template.TemplateCategory;

public interface BlockContentAccess {
    TemplateCategory getSelectedLayout();

    int getTemplatePreviewPageCount();

    ColorOption[] getAvailableTemplateBackground();

    ColorOption getCurProductTemplateBackground();

    void setCurProductTemplateBackground(ColorOption colorOption);

    void addProductToCart();

    boolean isEditingPersonalizedProductDeleted();
}
