/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated text helper that gives
 * headings and button labels the Sense all-caps style.
 */
package com.htc.lib1.cc.d.a;

import android.content.Context;

public class a {
    public static CharSequence a(Context context, String text) {
        return text == null ? null : text.toUpperCase(context.getResources().getConfiguration().getLocales().get(0));
    }
}
