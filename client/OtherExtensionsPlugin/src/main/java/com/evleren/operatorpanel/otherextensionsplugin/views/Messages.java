/*
 * Holds the localized strings for this plugin's views as public static fields. When the class
 * first loads, its static block hands BUNDLE_NAME and this class to Eclipse NLS. NLS reads the
 * messages properties file for the current locale and sets each field to the value whose key
 * equals the field's name. Callers read the fields directly, for example
 * OtherExtensionView_penalty_label as the penalty dialog title, so nothing has to be called first.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the resource bundle, read by NLS as messages.properties in this package plus
	 * any locale-suffixed variants; the NON-NLS marker keeps this literal out of string
	 * externalization checks.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.otherextensionsplugin.views.messages"; //$NON-NLS-1$

	/**
	 * Field names double as property keys, so renaming any field here, including the profies
	 * spelling below, needs the same change in every messages file, or the field gets NLS's
	 * missing-message text instead of a translation.
	 */
	public static String CallTable_barge_tooltip;
	public static String CallTable_cannot_perform_action_title;
	public static String CallTable_cannot_transfer_calls_across_profies_body;
	public static String CallTable_record_tooltip;

	/**
	 * The prefix names the class each group belongs to; the ListCallTable set mirrors the
	 * CallTable set key for key, so each table can be worded separately.
	 */
	public static String ListCallTable_barge_tooltip;
	public static String ListCallTable_cannot_perform_action_title;
	public static String ListCallTable_cannot_transfer_calls_across_profiles_body;
	public static String ListCallTable_record_tooltip;

	/**
	 * Two separate keys let assisted and blind transfer be worded independently in each locale.
	 */
	public static String SingleCallExtensionBoxController_assisted_transfer;
	public static String SingleCallExtensionBoxController_blind_transfer;

	/**
	 * The logged_off and logged_off_paren pair are distinct keys, so each needs its own entry in
	 * every locale file.
	 */
	public static String OtherExtensionMultiCallBox_cannot_perform_action_title;
	public static String OtherExtensionMultiCallBox_cannot_transfer_calls_across_profiles_body;
	public static String OtherExtensionMultiCallBox_cell_phone_tooltip;
	public static String OtherExtensionMultiCallBox_chat_tooltip;
	public static String OtherExtensionMultiCallBox_email_tooltip;
	public static String OtherExtensionMultiCallBox_log_in_agent_tooltip;
	public static String OtherExtensionMultiCallBox_log_off_agent_tooltip;
	public static String OtherExtensionMultiCallBox_logged_off_label;
	public static String OtherExtensionMultiCallBox_logged_off_paren_label;
	public static String OtherExtensionMultiCallBox_returning_label;
	public static String OtherExtensionMultiCallBox_voice_mail_tooltip;

	/**
	 * Row strings add expand and collapse tooltips that the box groups lack.
	 */
	public static String OtherExtensionRow_barge_tooltip;
	public static String OtherExtensionRow_collapse_tooltip;
	public static String OtherExtensionRow_could_not_perform_action_title;
	public static String OtherExtensionRow_cannot_transfer_calls_across_profiles_body;
	public static String OtherExtensionRow_cell_phone_tooltip;
	public static String OtherExtensionRow_chat_tooltip;
	public static String OtherExtensionRow_email_tooltip;
	public static String OtherExtensionRow_expand_tooltip;
	public static String OtherExtensionRow_log_in_agent_tooltip;
	public static String OtherExtensionRow_log_off_agent_tooltip;
	public static String OtherExtensionRow_logged_off_label;
	public static String OtherExtensionRow_logged_off_paren_label;
	public static String OtherExtensionRow_record_tooltip;
	public static String OtherExtensionRow_returning_label;
	public static String OtherExtensionRow_voice_mail_tooltip;

	/**
	 * Only the single-call box group has the do-not-disturb on and off tooltips and an available
	 * string, each a separate key.
	 */
	public static String OtherExtensionSingleCallBox_barge_tooltip;
	public static String OtherExtensionSingleCallBox_cannot_perform_action_title;
	public static String OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body;
	public static String OtherExtensionSingleCallBox_cell_phone_tooltip;
	public static String OtherExtensionSingleCallBox_chat_tooltip;
	public static String OtherExtensionSingleCallBox_email_tooltip;
	public static String OtherExtensionSingleCallBox_log_in_agent_tooltip;
	public static String OtherExtensionSingleCallBox_log_off_agent_tooltip;
	public static String OtherExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
	public static String OtherExtensionSingleCallBox_turn_off_do_not_disturb_tooltip;
	public static String OtherExtensionSingleCallBox_logged_off_label;
	public static String OtherExtensionSingleCallBox_logged_off_paren_label;
	public static String OtherExtensionSingleCallBox_record_tooltip;
	public static String OtherExtensionSingleCallBox_returning_label;
	public static String OtherExtensionSingleCallBox_voice_mail_tooltip;
	public static String OtherExtensionSingleCallBox_available;

	/**
	 * Column headings, menu labels and status texts for the view itself; the ascending and
	 * descending sort labels follow as their own group.
	 */
	public static String OtherExtensionView_actions_label;
	public static String OtherExtensionView_availability_label;
	public static String OtherExtensionView_call_status_label;
	public static String OtherExtensionView_collapse_all_label;
	public static String OtherExtensionView_detailed_view_label;
	public static String OtherExtensionView_directory_label;
	public static String OtherExtensionView_duration_label;
	public static String OtherExtensionView_everyone_label;
	public static String OtherExtensionView_expand_all_label;
	public static String OtherExtensionView_extension_label;
	public static String OtherExtensionView_list_view_label;
	public static String OtherExtensionView_loading_extensions_label;
	public static String OtherExtensionView_name_label;
	public static String OtherExtensionView_none_label;
	public static String OtherExtensionView_none_paren_label;
	public static String OtherExtensionView_reverse_label;
	public static String OtherExtensionView_search_label;
	public static String OtherExtensionView_simple_view_label;
	public static String OtherExtensionView_sort_label;
	public static String OtherExtensionView_talk_time_label;
	public static String OtherExtensionView_jabber_status_label;
	public static String OtherExtensionView_talking_to_label;
	public static String OtherExtensionView_talking_to_name_label;
	public static String OtherExtensionView_talking_to_number_label;

	public static String OtherExtensionView_ascending_label;
	public static String OtherExtensionView_descending_label;

	/**
	 * Chat strings sit here as well because NLS binds by field name alone and gives the ChatView
	 * prefix no meaning.
	 */
	public static String ChatView_incoming_message;
	public static String ChatView_says_label;
	public static String ChatView_is_typing_label;
	public static String ChatView_has_stopped_typing_label;
	public static String ChatView_previous_conversation_label;
	public static String ChatView_new_conversation_label;

	public static String OtherExtensionView_note_label;
	public static String OtherExtensionView_available;
	public static String OtherExtensionView_availability_note_title;
	public static String OtherExtensionView_return_date_time_label;
	public static String OtherExtensionView_set_label;
	public static String OtherExtensionView_clear_label;

	public static String OtherExtensionView_cancel_label;

	public static String OtherExtensionView_queues_label;
	public static String OtherExtensionView_agents_label;

	public static String OtherExtensionView_pause_label;
	public static String OtherExtensionView_pause_all_label;
	public static String OtherExtensionView_set_pause_reason_label;
	public static String OtherExtensionView_unpause_all_label;

	public static String OtherExtensionView_show_header_label;
	public static String OtherExtensionView_show_lines_label;
	public static String OtherExtensionView_alternate_row_background_label;
	public static String OtherExtensionView_row_height_label;
	public static String OtherExtensionView_columns_label;
	public static String OtherExtensionView_copy_cell_label;
	public static String OtherExtensionView_copy_row_label;
	public static String OtherExtensionView_reset_to_default_label;
	public static String OtherExtensionView_font_size_label;
	public static String OtherExtensionView_expand_columns_to_fit_table_label;
	public static String OtherExtensionView_normalize_columns_label;
	public static String OtherExtensionView_table_settings_label;

	/**
	 * Title and button text used by LoginPenaltyShell, the only two strings it reads.
	 */
	public static String OtherExtensionView_penalty_label;
	public static String OtherExtensionView_set_penalty_label;
	
	/**
	 * The property key must carry this exact spelling, lable included, for this field to be
	 * filled.
	 */
	public static String OtherExtensionView_extension_urls_lable;

	static {
		// Runs once during class initialization, before any field can be read, so callers see
		// loaded values; NLS assigns them by reflection into these non-final statics.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor: the class only carries static fields and is not meant to be
	 * instantiated.
	 */
	private Messages() {
		
	}
}
