/*
 * Groups integer string ids as public static final fields; the add-account failure handler reads
 * the general-failure id for its toast.
 */
package com.htc.lib1.cs.auth;

public final class StringIds {
    /**
     * Fields with an inline literal are compile-time constants, so Java copies their values into
     * each class that reads them; changing one here means recompiling those classes.
     */
    public static final int auth_google_play_services_client_facebook_display_name = 2131362293;
    public static final int auth_google_play_services_client_google_display_name = 2131362294;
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
     * Fields declared without an initializer, like this one, are filled in the static block below.
     * They are not constant expressions, so readers load them at runtime and cannot use them as
     * switch case labels.
     */
    public static final int dialog_msg_network_unavailable;
    public static final int dialog_msg_please_wait;
    public static final int dialog_title_network_unavailable;
    public static final int label_htc_account = 2131361975;
    public static final int nn_settings;
    /**
     * Shown as a short toast by the add-account failure handler before the activity aborts.
     */
    public static final int toast_txt_error_general_failure;
    public static final int va_back = 2131362252;
    public static final int va_cancel;

    static {
        dialog_msg_network_unavailable = 2131361910;
        dialog_msg_please_wait = 2131361913;
        dialog_title_network_unavailable = 2131361938;
        nn_settings = 2131362005;
        toast_txt_error_general_failure = 2131362192;
        va_cancel = 2131362254;
    }
}
