/*
 * Stand-in for HTC's configuration library: Sense's own font scale setting on top of the
 * system's. Stock Android has only the system font scale, which the configuration already holds.
 */
package com.htc.lib2.configuration;

import android.content.Context;

public class HtcWrapConfiguration {

    /** Applies the Sense font scale to the context's configuration: the system's stays. */
    public static void applyHtcFontscale(Context context) {
    }

    /** Whether the font scale differs from the one the screen was built with. */
    public static boolean checkHtcFontscaleChanged(Context context, float fontScale) {
        return context.getResources().getConfiguration().fontScale != fontScale;
    }
}
