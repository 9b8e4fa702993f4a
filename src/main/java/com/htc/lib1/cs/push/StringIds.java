/*
 * Integer string resource identifiers for the push library's screens. DiagnosticActivity builds
 * its list rows from the four record entries set in the static block, passing each through
 * getString and String.format. Fields assigned where they are declared are compile-time constants
 * and get copied into any class that reads them. The four assigned in the static block are not, so
 * readers load them from this class at run time.
 */
package com.htc.lib1.cs.push;

public final class StringIds {

	/**
	 * The ints mean nothing on their own and only become text through a Context or Resources
	 * lookup such as getString.
	 */
	public static final int auth_google_play_services_client_facebook_display_name = 2131362293;
	public static final int auth_google_play_services_client_google_display_name = 2131362294;


	/**
	 * Entries are grouped by shared name prefix, and each is a separate identifier with no order
	 * relation to the others.
	 */
	public static final int common_google_play_services_api_unavailable_text = 2131361809;
	public static final int common_google_play_services_enable_button = 2131361810;
	public static final int common_google_play_services_enable_text = 2131361811;
	public static final int common_google_play_services_enable_title = 2131361812;
	public static final int common_google_play_services_install_button = 2131361813;
	public static final int common_google_play_services_install_text_phone = 2131361814;
	public static final int common_google_play_services_install_text_tablet = 2131361815;
	public static final int common_google_play_services_install_title = 2131361816;
	public static final int common_google_play_services_invalid_account_text = 2131361817;
	public static final int common_google_play_services_invalid_account_title = 2131361818;
	public static final int common_google_play_services_network_error_text = 2131361819;
	public static final int common_google_play_services_network_error_title = 2131361820;
	public static final int common_google_play_services_notification_ticker = 2131361821;
	public static final int common_google_play_services_restricted_profile_text = 2131361822;
	public static final int common_google_play_services_restricted_profile_title = 2131361823;
	public static final int common_google_play_services_sign_in_failed_text = 2131361824;
	public static final int common_google_play_services_sign_in_failed_title = 2131361825;
	public static final int common_google_play_services_unknown_issue = 2131361826;
	public static final int common_google_play_services_unsupported_text = 2131361827;
	public static final int common_google_play_services_unsupported_title = 2131361828;
	public static final int common_google_play_services_update_button = 2131361829;
	public static final int common_google_play_services_update_text = 2131361830;
	public static final int common_google_play_services_update_title = 2131361831;
	public static final int common_google_play_services_updating_text = 2131361832;
	public static final int common_google_play_services_updating_title = 2131361833;
	public static final int common_google_play_services_wear_update_text = 2131361834;
	public static final int common_open_on_phone = 2131361835;
	public static final int common_signin_button_text = 2131361836;
	public static final int common_signin_button_text_long = 2131361837;

	/**
	 * Dialog, label, toast and button text identifiers; any of them can be turned into text with
	 * Context.getString, as DiagnosticActivity does for its formats.
	 */
	public static final int dialog_msg_network_unavailable = 2131361910;
	public static final int dialog_msg_please_wait = 2131361913;
	public static final int dialog_title_network_unavailable = 2131361938;
	public static final int label_events = 2131362316;
	public static final int label_htc_account = 2131361975;
	public static final int label_messages = 2131362317;
	public static final int label_push_client = 2131362318;
	public static final int label_reg_info = 2131362319;
	public static final int nn_settings = 2131362005;
	public static final int toast_txt_error_general_failure = 2131362192;
	public static final int txt_failed = 2131362335;
	public static final int txt_reg_info = 2131362336;
	public static final int txt_sucessful = 2131362337;
	public static final int va_back = 2131362252;
	public static final int va_cancel = 2131362254;

	// Initialise
	public static final int fmt_failure_event_record;
	public static final int fmt_message_record;
	public static final int fmt_success_event_record;
	public static final int txt_unknown_reason;
	static {
		// fmt_failure_event_record is formatted with three arguments in order: event type, detail
		// and reason. fmt_success_event_record takes type and detail, and fmt_message_record takes
		// message type and content. Changing the placeholder count in a resource would misalign
		// these String.format calls.
		fmt_failure_event_record = 2131362301;
		fmt_message_record = 2131362302;
		fmt_success_event_record = 2131362303;
		// Substituted for the reason whenever a failed EventRecord has a null or empty reason.
		txt_unknown_reason = 2131362338;
	}
}
