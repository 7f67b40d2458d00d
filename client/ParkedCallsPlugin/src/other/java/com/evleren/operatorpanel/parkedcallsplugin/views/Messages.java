package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.osgi.util.NLS;

/**
 * Wrapper class for internationalized messages.
 */
public class Messages extends NLS {

	/**
	 * Initialize the messages.
	 */
	static {
		// NLS assigns each public static String field below from the key of the same name in the
		// views messages properties bundle. Renaming a field without renaming its key leaves that
		// field without its translated text.
		NLS.initializeMessages("com.evleren.operatorpanel.parkedcallsplugin.views.messages", Messages.class); //$NON-NLS-1$
	}

	/**
	 * Never instantiated. The class exists only to hold the static label strings that NLS fills in
	 * for the parked calls view and table.
	 */
	private Messages() {
		// do not instantiate
	}

	/**Caller ID name label*/
	public static String	ParkedCallView_caller_id_name_label;
	/**Caller ID number label*/
	public static String	ParkedCallView_caller_id_number_label;
	/**Parked by caller ID name label*/
	public static String	ParkedCallView_parked_by_caller_id_name_label;
	/**Parked by caller ID number label*/
	public static String	ParkedCallView_parked_by_caller_id_number_label;

	/**Expand columns to fit table label*/
	public static String	ParkedCallView_expand_columns_to_fit_table_label;

	/**Font size label*/
	public static String	ParkedCallView_font_size_label;
	/**Table settings label*/
	public static String	ParkedCallView_table_settings_label;
	/**Show header label*/
	public static String	ParkedCallView_show_header_label;
	/**Show lines label*/
	public static String	ParkedCallView_show_lines_label;
	/**Alternating row background label*/
	public static String	ParkedCallView_alternate_row_background_label;

	/**Columns label*/
	public static String	ParkedCallView_columns_label;

	/**Copy cell label*/
	public static String	ParkedCallView_copy_cell_label;
	/**Copy row label*/
	public static String	ParkedCallView_copy_row_label;

	/**Normalize columns label*/
	public static String	ParkedCallView_normalize_columns_label;
	/**Reset to default label*/
	public static String	ParkedCallView_reset_to_default_label;

	/**Row height label*/
	public static String	ParkedCallView_row_height_label;
	/**Caller ID title*/
	public static String	ParkedCallTable_cid_label;
	/**Lot title*/
	public static String	ParkedCallTable_lot_label;
	/**Parked by title*/
	public static String	ParkedCallTable_parked_by_label;
	/**Duration title*/
	public static String	ParkedCallTable_duration_label;
	/**Note title*/
	public static String	ParkedCallTable_note_label;
	/**Unable to perform action title*/
	public static String	ParkedCallTable_cannot_perform_action_title;
	/**Unable to transfer calls across locations label*/
	public static String	ParkedCallTable_cannot_transfer_calls_across_locations;
}
