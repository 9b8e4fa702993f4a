package com.htc.printstudio.editpage;

import com.htc.printstudio.datamodel.ImageItem;

import java.util.List;

public interface PhotoPickerCallbacks {
    void onImagesAdded(List<ImageItem> list);

    /**
     * A page change can be reported either by index or by page String.
     */
    void onPageChanged(int i);

    void onPageChanged(String str);

    void onPickerClosed();

    void onPickerRefreshed();
}
