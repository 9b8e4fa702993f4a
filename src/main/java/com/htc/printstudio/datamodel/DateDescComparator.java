package com.htc.printstudio.datamodel;

import java.util.Comparator;

/**
 * Orders images by date taken, oldest first, despite the name.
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
        long num = item2.getDateTaken() - item1.getDateTaken();
        // item2 later gives -1, so the earlier photo sorts ahead.
        int result = num > 0 ? -1 : (num < 0 ? 1 : 0);
        return result;
    }

}
