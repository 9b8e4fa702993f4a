/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): an icon button of the action bar, one
 * bar high; its title is what accessibility reads.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.htc.lib1.cc.d.a_2;

public class ActionBarItemView extends ImageView {

    public ActionBarItemView(Context context) {
        super(context);
        int size = a_2.b(context, false);
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
        setScaleType(ScaleType.CENTER);
        setBackground(a_2.a(context));
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }

    public void setIcon(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setTitle(String title) {
        setContentDescription(title);
    }
}
