/*
 * Integer view identifiers for findViewById; DiagnosticActivity looks up list_events and
 * list_messages and attaches one adapter to each, skipping a list that is not found.
 */
package com.htc.lib1.cs.push;

public final class ViewIds {

	public static final int auto = 2131755179;
	public static final int dark = 2131755119;

	public static final int adjust_height = 2131755169;
	public static final int adjust_width = 2131755170;
	public static final int none = 2131755100;
	public static final int icon_only = 2131755176;
	public static final int layout_fragment_container = 2131755316;
	public static final int light = 2131755121;
	public static final int standard = 2131755177;
	public static final int webview = 2131755317;
	public static final int wide = 2131755178;

	// Initialise
	public static final int list_events;
	public static final int list_messages;
	public static final int txt_reg_info;
	static {
		// Set in the static block, so unlike the fields above these are not inlined as
		// compile-time constants into the classes that read them.
		list_events = 2131755319;
		list_messages = 2131755320;
		txt_reg_info = 2131755318;
	}
}
