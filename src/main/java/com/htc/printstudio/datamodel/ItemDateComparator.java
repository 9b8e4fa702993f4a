package com.htc.printstudio.datamodel;

import java.util.Comparator;

class ItemDateComparator implements Comparator {

    final PersonalizedProductPage productPage;

    ItemDateComparator(PersonalizedProductPage productPage) {
        this.productPage = productPage;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareDates((ImageItem) o1, (ImageItem) o2);
    }

    /**
     * Orders items by getDateTaken() ascending. For example, dates 100 and 300 give diff 200 and
     * return -1, so item1 sorts first.
     */
    public int compareDates(ImageItem item1, ImageItem item2) {
        long diff = item2.getDateTaken() - item1.getDateTaken();
        if (diff > 0) {
            return -1;
        } else if (diff < 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
