/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated theme helper. Sense lets
 * the user pick theme colours at run time; stock Android has no such setting, so the theme is
 * the app's own style (from the manifest or a ContextThemeWrapper) and no theme change is ever
 * reported to the observers.
 */
package com.htc.lib1.cc.d;

import android.content.Context;

public class e {

    /** Sets up the Sense theme of a category (3) or drops its cached values (4): nothing to do here. */
    public static void a(Context context, int category) {
    }

    /** Registers an observer for changes of a theme type (0, 1). */
    public static void a(Context context, int type, h observer) {
    }

    public static void a(int type, h observer) {
    }

    /** Called on a configuration change. */
    public static void a(Context context) {
    }
}
