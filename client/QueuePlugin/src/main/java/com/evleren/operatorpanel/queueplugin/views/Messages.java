/*
 * Holds the localized strings for the queue views as static fields that Eclipse NLS fills when the
 * class is loaded. NLS.initializeMessages reads the properties bundle named by BUNDLE_NAME and
 * assigns each key's text to the public static String field with the same name. The fields are
 * read directly, for example Messages.QueueView_paused_label, by the column and panel classes.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved on the classpath by NLS; the locale-specific
	 * variants share this base name.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.queueplugin.views.messages"; //$NON-NLS-1$
	/**
	 * Each field name must match a key in the bundle exactly; renaming a field without renaming
	 * its key leaves that field without its translated text.
	 */
	public static String QueueRow_calls_0_label;
	public static String QueueRow_calls_label;
	public static String QueueRow_collapse_label;
	public static String QueueRow_expand_label;
	public static String QueueView_collapse_all_label;
	public static String QueueView_expand_all_label;
	public static String QueueView_name_column_label;
	public static String QueueView_calls_column_label;
	public static String QueueView_members_column_label;
	public static String QueueView_agents_on_call_column_label;
	public static String QueueView_abandoned_column_label;
	public static String QueueView_completed_column_label;
	public static String QueueView_average_hold_time_column_label;
	public static String QueueView_longest_current_hold_time_column_label;
	public static String QueueView_max_calls_column_label;
	public static String QueueView_service_level_column_label;
	public static String QueueView_service_level_percent_column_label;
	public static String QueueView_weight_column_label;
	public static String QueueView_table_settings_label;
	public static String QueueView_expand_columns_to_fit_table_label;
	public static String QueueView_font_size_label;
	public static String QueueView_queue_label;
	public static String QueueView_statistics_label;
	public static String QueueView_does_not_exist_label;
	public static String QueueView_position_column_label;
	public static String QueueView_caller_id_name_column_label;
	public static String QueueView_caller_id_number_column_label;
	public static String QueueView_hold_time_column_label;
	public static String QueueView_statistics_table_font_size_label;
	/**
	 * Used by the agent status column in place of the member's status whenever the member is
	 * paused.
	 */
	public static String QueueView_paused_label;
	public static String QueueView_busy_label;
	public static String QueueView_in_use_label;
	public static String QueueView_invalid_label;
	/**
	 * Shown by the availability column when the extension's status name is exactly "Available".
	 */
	public static String QueueView_available_label;
	public static String QueueView_unavailable_label;
	public static String QueueView_unknown_label;
	public static String QueueView_static_label;
	public static String QueueView_dynamic_label;
	public static String QueueView_extension_column_label;
	public static String QueueView_agent_name_column_label;
	public static String QueueView_talking_to_name_column_label;
	public static String QueueView_talking_to_number_column_label;
	public static String QueueView_talk_time_column_label;
	public static String QueueView_agent_status_column_label;
	public static String QueueView_location_column_label;
	public static String QueueView_calls_taken_column_label;
	public static String QueueView_last_call_time_column_label;
	public static String QueueView_idle_time_column_label;
	public static String QueueView_penalty_column_label;
	public static String QueueView_type_column_label;
	public static String QueueView_member_label;
	public static String QueueView_show_header_label;
	public static String QueueView_show_lines_label;
	public static String QueueView_alternate_row_background_label;
	public static String QueueView_row_height_label;
	public static String QueueView_columns_label;
	public static String QueueView_copy_cell_label;
	public static String QueueView_copy_row_label;
	public static String QueueView_barge_tooltip;
	public static String QueueView_email_tooltip;
	public static String QueueView_chat_tooltip;
	public static String QueueView_record_tooltip;
	public static String QueueView_cell_phone_tooltip;
	public static String QueueView_voice_mail_tooltip;
	public static String QueueView_agent_tooltip;
	public static String QueueView_turn_on_do_not_disturb;
	public static String QueueView_turn_off_do_not_disturb;
	public static String QueueView_availability_column_label;
	public static String QueueView_actions_column_label;
	public static String QueueView_log_off_label;
	public static String QueueView_pause_label;
	public static String QueueView_extension_status_column_label;
	public static String QueueView_normalize_columns_label;
	public static String QueueView_agent_label;
	public static String QueueView_information_label;
	public static String QueueView_detail_label;
	public static String QueueView_reset_to_default_label;
	/**
	 * Shown by the availability column for a member whose extension is not registered.
	 */
	public static String QueueView_logged_off_label;
	public static String QueueView_note_label;
	public static String QueueView_assisted_transfer;
	public static String QueueView_blind_transfer;
	public static String QueueView_set_penalty;
	public static String QueueView_penalty_label;
	public static String QueueView_set_penalty_label;
	public static String QueueView_alarms_label;
	public static String QueueView_queue_alarms_label;
	public static String QueueView_call_alarms_label;
	/**
	 * New strings are added as another public static String field here plus a matching key in the
	 * bundle; the static initializer below fills all fields in one call.
	 */
	public static String QueueView_agent_queue_label;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instances being made; all access goes through the static
	 * fields.
	 */
	private Messages() {
	}
}
