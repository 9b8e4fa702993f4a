package com.htc.printstudio.editpage;

import com.htc.printstudio.datamodel.ImageItem;

import java.util.List;

public interface PhotoPickerCallbacks {
    void setImages(List<ImageItem> list);

    /**
     * The panel height changes with the sliding panel; the selection follows the current page.
     */
    void setPanelHeight(int height);

    void setImageSelection(String pageKey);

    void refresh();

    void refreshGrid();
}
