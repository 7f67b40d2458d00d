/*
 * Holds the package's user-visible strings as public static fields filled by Eclipse NLS. When the
 * class is first initialized, the static block calls NLS.initializeMessages. That call loads the
 * properties bundle named by BUNDLE_NAME and gives each field the value whose key equals the
 * field's name. Other classes read the fields directly, as ExtensionListComposite does for the
 * localized available and logged-off texts, so the block has run before any field is read.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.osgi.util.NLS;

/**
 * Contains string literals from this package.
 */
public class Messages extends NLS {
	/**
	 * Bundle base name; NLS looks for a locale-specific properties file under this name and falls
	 * back to the base file.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.localextensionplugin.views.messages"; //$NON-NLS-1$
	/**
	 * Field names are the bundle keys and must match them exactly, including spelling, so renaming
	 * a field means renaming its key in every properties file.
	 */
	public static String CallTable_cannot_transfer_calls_across_profiles_body;
	public static String CallTable_could_not_perform_action_title;
	public static String CallTable_hangup_tooltip;
	public static String CallTable_hold_tooltip;
	public static String CallTable_mute_tootip;
	public static String CallTable_park_tooltip;
	public static String CallTable_record_tooltip;
	public static String CallTable_unmute_tooltip;
	public static String LocalExtensionMultiCallBox_availability_label;
	public static String LocalExtensionMultiCallBox_availability_note_title;
	public static String LocalExtensionMultiCallBox_cancel_label;
	public static String LocalExtensionMultiCallBox_cannot_transfer_calls_across_profiles_body;
	public static String LocalExtensionMultiCallBox_cell_phone_tooltip;
	public static String LocalExtensionMultiCallBox_clear_label;
	public static String LocalExtensionMultiCallBox_could_not_perform_action_title;
	public static String LocalExtensionMultiCallBox_log_in_agent_tooltip;
	public static String LocalExtensionMultiCallBox_log_off_agent_tooltip;
	/**
	 * Used, in brackets, by ExtensionListComposite.updateAvailability for unregistered extensions.
	 */
	public static String LocalExtensionMultiCallBox_logged_off_status;
	public static String LocalExtensionMultiCallBox_note_label;
	public static String LocalExtensionMultiCallBox_return_date_time_label;
	public static String LocalExtensionMultiCallBox_set_as_originating_extension_tooltip;
	public static String LocalExtensionMultiCallBox_set_label;
	public static String LocalExtensionMultiCallBox_voice_mail_tooltip;
	public static String LocalExtensionSingleCallBox_availability_label;
	public static String LocalExtensionSingleCallBox_availability_note_title;
	public static String LocalExtensionSingleCallBox_cancel_label;
	public static String LocalExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body;
	public static String LocalExtensionSingleCallBox_cell_phone_tooltip;
	public static String LocalExtensionSingleCallBox_clear_label;
	public static String LocalExtensionSingleCallBox_could_not_perform_action_title;
	public static String LocalExtensionSingleCallBox_hangup_tooltip;
	public static String LocalExtensionSingleCallBox_hold_tooltip;
	public static String LocalExtensionSingleCallBox_log_in_agent_tooltip;
	public static String LocalExtensionSingleCallBox_log_off_agent_tooltip;
	public static String LocalExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
	public static String LocalExtensionSingleCallBox_turn_off_do_not_disturb_tooltip;
	/**
	 * A separate key from the MultiCallBox logged-off status, which is the one
	 * ExtensionListComposite reads.
	 */
	public static String LocalExtensionSingleCallBox_logged_off_status;
	public static String LocalExtensionSingleCallBox_mute_tooltip;
	public static String LocalExtensionSingleCallBox_note_label;
	public static String LocalExtensionSingleCallBox_park_tooltip;
	public static String LocalExtensionSingleCallBox_record_tooltip;
	public static String LocalExtensionSingleCallBox_return_date_time_label;
	public static String LocalExtensionSingleCallBox_set_as_originating_extension_tooltip;
	public static String LocalExtensionSingleCallBox_set_label;
	public static String LocalExtensionSingleCallBox_unmute_tooltip;
	public static String LocalExtensionSingleCallBox_voice_mail_tooltip;
	/**
	 * Replaces the raw status name "Available" in updateAvailability so that this one status
	 * appears localized.
	 */
	public static String LocalExtensionSingleCallBox_available;
	public static String LocalExtensionView_call_label;
	public static String LocalExtensionView_detailed_view_lable;
	public static String LocalExtensionView_simple_view_label;
	public static String LocalExtensionView_set_status_for_all_local_extensions_label;
	public static String LocalExtensionView_queues_label;
	public static String LocalExtensionView_agents_label;
	public static String LocalExtensionView_pause_label;
	public static String LocalExtensionView_pause_all_label;
	public static String LocalExtensionView_unpause_all_label;
	public static String LocalExtensionView_penalty_label;
	public static String LocalExtensionView_set_penalty_label;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class serves only as a holder for its static fields and cannot be
	 * instantiated from outside.
	 */
	private Messages() { }
}
