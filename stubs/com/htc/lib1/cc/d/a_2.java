/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated action-bar style helper
 * (class com.htc.lib1.cc.d.a, renamed because package d.a exists), on the stock action bar.
 */
package com.htc.lib1.cc.d;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ActionMode;
import android.view.View;

public class a_2 {

    /** Gives the open action mode's bar the background. */
    public static void a(Activity activity, ActionMode mode, Drawable background) {
        int id = activity.getResources().getIdentifier("action_mode_bar", "id", "android");
        View bar = id != 0 ? activity.getWindow().getDecorView().findViewById(id) : null;
        if (bar != null && background != null) {
            bar.setBackground(background);
        }
    }

    /** Height of the action bar. */
    public static int b(Context context, boolean landscape) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }

    /** Pressed-state background of an action bar item. */
    public static Drawable a(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.selectableItemBackground});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }
}
