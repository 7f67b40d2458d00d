/*
 * Holds the localized labels of the held calls plug-in as public static strings, filled from the
 * messages bundle of this package when the class is first loaded.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.osgi.util.NLS;

/**
 * Wrapper class for internationalized messages.
 */
public class Messages extends NLS {

	static {
		// NLS fills each field from the bundle key of the same name, so a field and its key must
		// be renamed together.
		NLS.initializeMessages("com.evleren.operatorpanel.heldcallsplugin.views.messages", Messages.class); //$NON-NLS-1$
	}

	/**
	 * Only the static fields are used, so no instance is made.
	 */
	private Messages() {
		// do not instantiate
	}

	public static String	HelCallView_caller_id_name_label;
	public static String	HelCallView_caller_id_number_label;
	public static String	HelCallView_expand_columns_to_fit_table_label;
	public static String	HelCallView_font_size_label;
	public static String	HeldCallView_alternate_row_background_label;
	public static String	HeldCallView_columns_label;
	public static String	HeldCallView_copy_row_label;
	public static String	HeldCallView_normalize_columns_label;
	public static String	HeldCallView_reset_to_default_label;
	public static String	HeldCallView_row_height_label;
	public static String	HeldCallView_show_header_label;
	public static String	HeldCallView_show_lines_label;
	public static String	HeldCallView_table_settings_label;
	public static String	HeldCallTable_cannot_hold_calls_across_profiles;
	public static String	HeldCallTable_cannot_perform_action_title;
	public static String	HeldCallTable_duration_label;
	public static String	HeldCallTable_note_label;
	public static String	Startup_held_calls_name;
}
