package com.htc.printstudio.datamodel;

import java.util.Comparator;

/**
 * Orders images by file size, smallest first, despite the name.
 */
class DateDescComparator implements Comparator {

    final PhotoPreviewManager owner;
    DateDescComparator(PhotoPreviewManager owner){
        this.owner = owner;
    }
    @Override
    public int compare(Object object, Object anotherObject) {
        ImageItem item1 = (ImageItem)object;
        ImageItem item2 = (ImageItem)anotherObject;
        return compareDates(item1, item2);
    }

    public int compareDates(ImageItem item1, ImageItem item2){
        long num = item2.getFileSize() - item1.getFileSize();
        // item2 larger gives -1, so the smaller file sorts ahead.
        int result = num > 0 ? -1 : (num < 0 ? 1 : 0);
        return result;
    }

}
