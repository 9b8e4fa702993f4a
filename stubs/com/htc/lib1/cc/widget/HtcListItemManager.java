/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): gives the height list rows should have,
 * the theme's preferred list item height.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;

public class HtcListItemManager {
    private static HtcListItemManager instance;
    private final Context context;

    private HtcListItemManager(Context context) {
        this.context = context;
    }

    public static synchronized HtcListItemManager getInstance(Context context) {
        if (instance == null) {
            instance = new HtcListItemManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The height of a row of the given kind (0 = a one-line row). */
    public int getDesiredListItemHeight(int mode) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listPreferredItemHeight});
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }
}
