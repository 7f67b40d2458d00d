/*
 * Localized UI strings for the call history views: tab labels, column headers, copy and dial menu
 * labels and the table settings menu labels. The static initializer loads the views messages
 * bundle and gives each public static String field the value whose key equals the field name, so
 * renaming a field means renaming its key in the properties file too. NLS reports any field
 * without a matching key and fills it with a placeholder message instead of a label.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file; it must match this package's path, or no strings are
	 * loaded.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.callhistoryplugin.views.messages"; //$NON-NLS-1$
	public static String CallHistoryLogWindow_type_header_label;
	public static String CallHistoryLogWindow_name_header_label;
	public static String CallHistoryLogWindow_number_header_label;
	public static String CallHistoryLogWindow_extension_header_label;
	public static String CallHistoryLogWindow_date_and_time_header_label;
	public static String CallHistoryLogWindow_outgoing_call_log_tab_label;
	public static String CallHistoryLogWindow_incoming_call_log_tab_label;
	public static String CallHistoryLogWindow_missed_call_log_tab_label;
	public static String CallHistoryLogWindow_all_call_log_tab_label;
	public static String CallHistoryLogWindow_could_not_load_call_history_log;
	public static String CallHistoryItemBox_dial_with_outside_line_number;
	public static String CallHistoryItemBox_copy_cell_label;
	public static String CallHistoryItemBox_copy_row_label;
	public static String CallHistoryView_expand_columns_to_fit_table_label;
	public static String CallHistoryView_font_size_label;
	public static String CallHistoryView_table_settings_label;
	public static String CallHistoryView_show_header_label;
	public static String CallHistoryView_show_lines_label;
	public static String CallHistoryView_alternate_row_background_label;
	public static String CallHistoryView_row_height_label;
	public static String CallHistoryView_columns_label;
	public static String CallHistoryView_normalize_columns_label;
	public static String CallHistoryView_delete_label;
	public static String CallHistoryView_delete_all_label;
	public static String CallHistoryView_delete_selected_label;
	public static String CallHistoryView_reset_to_default_label;

	/**
	 * Private, since only the static fields are used.
	 */
	private Messages() {

	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
