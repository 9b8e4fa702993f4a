/*
 * Single-method callback that receives a Rect of new bounds.
 */
package com.htc.printstudio.widget;

import android.graphics.Rect;

public interface BoundsListener {
    void onBoundsChanged(Rect bounds);
}
