/*
 * Holds the localized strings of the contact view package. These cover table column titles,
 * context menu and table settings labels, delete confirmation texts, search and transfer labels,
 * and the texts of the contact dialog.
 */
package com.evleren.operatorpanel.contact.view;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle. NLS matches its keys to the field names below, so
	 * renaming a field, including the colunm spelling, needs the same change in the bundle.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.contact.view.messages"; //$NON-NLS-1$
	public static String ContactView_first_name_colunm_label;
	public static String ContactView_last_name_colunm_label;
	public static String ContactView_phone_number_colunm_label;
	public static String ContactView_note_colunm_label;
	public static String ContactView_actions_colunm_label;
	public static String ContactView_copy_cell_label;
	public static String ContactView_copy_row_label;
	public static String ContactView_delete_contact_label;
	public static String ContactView_edit_contact_label;
	public static String ContactView_expand_columns_to_fit_table_label;
	public static String ContactView_font_size_label;
	public static String ContactView_table_settings_label;
	public static String ContactView_show_header_label;
	public static String ContactView_show_lines_label;
	public static String ContactView_alternate_row_background_label;
	public static String ContactView_row_height_label;
	public static String ContactView_columns_label;
	public static String ContactView_normalize_columns_label;
	public static String ContactView_reset_to_default_label;
	public static String ContactView_delete_confirmation_title;
	public static String ContactView_delete_confirmation_body;
	public static String ContactView_search_label;
	public static String ContactView_assisted_transfer;
	public static String ContactView_blind_transfer;
	
	/**
	 * Texts used by ContactDialog; the dialog also reuses the four ContactView column titles as
	 * its field labels.
	 */
	public static String ContactDialog_new_contact_label;
	public static String ContactDialog_edit_contact_label;
	public static String ContactDialog_save_label;
	public static String ContactDialog_add_label;
	public static String ContactDialog_cancel_label;
	public static String ContactDialog_provide_phone_number_label;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class only serves its static fields.
	 */
	private Messages() {
	}
}
