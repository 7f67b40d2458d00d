/*
 * Loads translated label and message text for the connection preference pages into public static
 * string fields, one group per page prefix. The fields are filled once, when the class is first
 * loaded, so callers just read them with no setup call.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * Specifies a list of translated messages.
 * 
 */
public class Messages extends NLS
{
	/**
	 * Base name of the properties bundle, resolved from the classpath in this package; NLS also
	 * tries locale-suffixed variants of it. If the package or file is renamed without updating
	 * this string, the bundle is not found.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.connectioncoreplugin.preferences.messages"; //$NON-NLS-1$
	/**
	 * Runs once during class initialization, before any field can be read, so pages never see the
	 * fields before they are filled.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Each field name must match a key in the bundle exactly, because NLS assigns values by
	 * reflection on the names. That is why the fields are public, static and not final. If a field
	 * has no matching key, NLS gives it a missing-message text and logs the mismatch.
	 */
	public static String CallPopupPreferencePage_caller_id_popup_label;
	public static String CallPopupPreferencePage_cid_name_info;
	public static String CallPopupPreferencePage_cid_number_info;
	public static String CallPopupPreferencePage_cid_did_info;
	public static String CallPopupPreferencePage_cid_extension_info;
	public static String CallPopupPreferencePage_cid_custom_info;
	public static String CallPopupPreferencePage_cid_durration_label_1;
	public static String CallPopupPreferencePage_cid_durration_label_2;
	public static String CallPopupPreferencePage_enabled_label;
	public static String CallPopupPreferencePage_open_url_from_office_label;
	public static String CallPopupPreferencePage_url_label;
	public static String CallPopupPreferencePage_app_label;
	public static String CallPopupPreferencePage_app_args_label;
	public static String CallPopupPreferencePage_url_popup_label;
	public static String CallPopupPreferencePage_url_popup_on_never_label;
	public static String CallPopupPreferencePage_url_popup_on_ringing_label;
	public static String CallPopupPreferencePage_url_popup_on_answer_label;
	public static String CallPopupPreferencePage_url_popup_on_click_label;

	/**
	 * Texts for the profile page, including column headers, field labels, validation checks and
	 * the port range and duplicate-profile messages.
	 */
	public static String ProfilePreferencePage_apply_label;
	public static String ProfilePreferencePage_check_header;
	public static String ProfilePreferencePage_host_check;
	public static String ProfilePreferencePage_host_column;
	public static String ProfilePreferencePage_host_label;
	public static String ProfilePreferencePage_location_check;
	public static String ProfilePreferencePage_location_column;
	public static String ProfilePreferencePage_location_label;
	public static String ProfilePreferencePage_login_label;
	public static String ProfilePreferencePage_name_check;
	public static String ProfilePreferencePage_name_column;
	public static String ProfilePreferencePage_name_label;
	public static String ProfilePreferencePage_new_label;
	public static String ProfilePreferencePage_password_check;
	public static String ProfilePreferencePage_password_label;
	public static String ProfilePreferencePage_port_check;
	public static String ProfilePreferencePage_port_is_out_of_range;
	public static String ProfilePreferencePage_port_label;
	public static String ProfilePreferencePage_profile_editor_label;
	public static String ProfilePreferencePage_profile_exists;
	public static String ProfilePreferencePage_profiles_label;
	public static String ProfilePreferencePage_remove_label;
	public static String ProfilePreferencePage_server_label;
	public static String ProfilePreferencePage_tenant_check;
	public static String ProfilePreferencePage_tenant_column;
	public static String ProfilePreferencePage_tenant_label;
	public static String ProfilePreferencePage_user_column;
	public static String ProfilePreferencePage_user_name_check;
	public static String ProfilePreferencePage_username_label;
	public static String ProfilePreferencePage_auto_connect_profiles_label;

	/**
	 * Labels for the three timeout settings on the advanced page.
	 */
	public static String AdvancedPreferencePage_request_timeout_label;
	public static String AdvancedPreferencePage_extended_request_timeout_label;
	public static String AdvancedPreferencePage_action_timeout_label;

	/**
	 * Texts for the parked-call alert page.
	 */
	public static String ParkedCallAlertPreferencePage_parked_call_alert_label;
	public static String ParkedCallAlertPreferencePage_parked_call_note_alert_label;
	public static String ParkedCallAlertPreferencePage_parked_call_hold_time_alert_label;
	public static String ParkedCallAlertPreferencePage_popup_delay_label;
	public static String ParkedCallAlertPreferencePage_sound_label;
	public static String ParkedCallAlertPreferencePage_leave_blank_for_default_sound_label;
	public static String ParkedCallAlertPreferencePage_seconds_label;
	public static String ParkedCallAlertPreferencePage_leave_open_label;
	public static String ParkedCallAlertPreferencePage_interval_label;
	public static String ParkedCallAlertPreferencePage_note_label;

	/**
	 * Private, so the class serves only as a holder of static text.
	 */
	private Messages()
	{
		// do not instantiate
	}
}
