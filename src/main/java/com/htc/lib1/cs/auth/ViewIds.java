/*
 * Groups integer view ids as static final fields; only webview is assigned in the static block, so
 * it alone is read at runtime instead of being inlined.
 */
package com.htc.lib1.cs.auth;

public final class ViewIds {
    public static final int adjust_height = 2131755169;
    public static final int adjust_width = 2131755170;
    public static final int auto = 2131755179;
    public static final int dark = 2131755119;
    public static final int icon_only = 2131755176;
    public static final int layout_fragment_container = 2131755316;
    public static final int light = 2131755121;
    public static final int none = 2131755100;
    public static final int standard = 2131755177;
    public static final int webview;
    public static final int wide = 2131755178;

    static {
        webview = 2131755317;
    }
}
