package com.htc.printstudio.datamodel;

import java.util.Comparator;

/**
 * Orders images by date taken, newest first, despite the name.
 */
class DateAscComparator implements Comparator {

    final PhotoPreviewManager owner;
    DateAscComparator(PhotoPreviewManager owner){
        this.owner = owner;
    }
    @Override
    public int compare(Object object, Object anotherObject) {
        ImageItem item1 = (ImageItem)object;
        ImageItem item2 = (ImageItem)anotherObject;
        return compareDates(item1, item2);
    }

    public int compareDates(ImageItem item1, ImageItem item2){
        // item2 later gives 1, so the later photo sorts ahead.
        long num = item2.getDateTaken() - item1.getDateTaken();
        int result = num > 0 ? 1 : (num < 0 ? -1 : 0);
        return result;
    }

}
