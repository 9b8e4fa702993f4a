package com.htc.printstudio.editpage;

import com.htc.printstudio.datamodel.template.TemplateCategory;

public interface LayoutPanelCallbacks {
    void onPanelCollapsed();

    void onLayoutPicked(int i);

    /**
     * This overload also takes a String; the other takes the layouts alone.
     */
    void setLayouts(TemplateCategory[] templateCategoryArr, String second);

    void setLayouts(TemplateCategory[] templateCategoryArr);
}
