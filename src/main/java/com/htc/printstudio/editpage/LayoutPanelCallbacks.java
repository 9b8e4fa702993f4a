package com.htc.printstudio.editpage;

import com.htc.printstudio.datamodel.template.TemplateCategory;

public interface LayoutPanelCallbacks {
    void refresh();

    void setPanelHeight(int height);

    /**
     * This one also takes the selected layout's name; the other takes the layouts alone.
     */
    void selectLayout(TemplateCategory[] templateCategoryArr, String selectedLayoutId);

    void setLayouts(TemplateCategory[] templateCategoryArr);
}
