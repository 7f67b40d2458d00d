/*
 * Holds the localized user-interface strings for the parked-call table, view and alert preference
 * page as static fields, filled once from a properties bundle when the class is first loaded.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle, resolved as messages.properties in this package plus any locale
	 * variants; NLS picks the variant for the current locale.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.parkedcallsplugin.views.messages";

	/**
	 * Each field receives the bundle value whose key exactly matches the field name, so renaming a
	 * field means renaming its key.
	 */
	public static String ParkedCallTable_cannot_perform_action_title;
	public static String ParkedCallTable_cannot_transfer_calls_across_locations;
	public static String ParkedCallTable_cid_label;
	public static String ParkedCallTable_duration_label;
	public static String ParkedCallTable_lot_label;
	public static String ParkedCallTable_note_label;
	public static String ParkedCallTable_parked_by_label;
	
	public static String ParkedCallView_caller_id_name_label;
	public static String ParkedCallView_caller_id_number_label;
	public static String ParkedCallView_parked_by_caller_id_name_label;
	public static String ParkedCallView_parked_by_caller_id_number_label;
	public static String ParkedCallView_expand_columns_to_fit_table_label;
	public static String ParkedCallView_font_size_label;
	public static String ParkedCallView_table_settings_label;
	public static String ParkedCallView_show_header_label;
	public static String ParkedCallView_show_lines_label;
	public static String ParkedCallView_alternate_row_background_label;
	public static String ParkedCallView_row_height_label;
	public static String ParkedCallView_columns_label;
	public static String ParkedCallView_copy_cell_label;
	public static String ParkedCallView_copy_row_label;
	public static String ParkedCallView_normalize_columns_label;
	public static String ParkedCallView_reset_to_default_label;
	
	public static String ParkedCallAlertPreferencePage_parked_call_alert_label;
	public static String ParkedCallAlertPreferencePage_parked_call_note_alert_label;
	public static String ParkedCallAlertPreferencePage_parked_call_hold_time_alert_label;
	public static String ParkedCallAlertPreferencePage_settings_label;
	public static String ParkedCallAlertPreferencePage_alerts_label;
	
	static {
		// Runs during class initialization, so every field is assigned before any other code can
		// read it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	/**
	 * Only the static fields are used, so no instance is ever needed.
	 */
	private Messages() {
	}
}
