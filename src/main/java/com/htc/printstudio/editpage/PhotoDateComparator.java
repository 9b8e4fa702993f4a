/*
 * Sorts ImageItems by ascending id for ImageDeletionTask. It returns -1, 1 or 0 from the sign of
 * the id difference; for example, ids 12 and 25 give -1.
 */
package com.htc.printstudio.editpage;

import com.htc.printstudio.datamodel.ImageItem;

import java.util.Comparator;

class PhotoDateComparator implements Comparator<ImageItem> {

    final ImageDeletionTask task;

    PhotoDateComparator(ImageDeletionTask task) {
        this.task = task;

    }

    @Override
    public int compare(ImageItem item1, ImageItem item2) {
        return compareByDate(item1, item2);
    }

    public int compareByDate(ImageItem item1, ImageItem item2) {
        return item2.getId() - item1.getId() > 0 ? -1
            : (item2.getId() - item1.getId() < 0 ? 1 : 0);
    }

}
