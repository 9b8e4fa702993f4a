/*
 * Integer layout resource identifiers for the diagnostic screen; DiagnosticActivity uses the
 * diagnostic layout and the event-record item layout.
 */
package com.htc.lib1.cs.push;

public final class LayoutIds {

	public static final int specific_activity_add_account = 2130968663;

	// Initialise
	public static final int specific_item_event_record;
	public static final int specific_activity_diagnostic;
	static {
		specific_item_event_record = 2130968676;
		specific_activity_diagnostic = 2130968664;
	}
}
