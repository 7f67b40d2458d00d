/*
 * Localized strings for the voice mail views, loaded by Eclipse NLS: when the class initializes,
 * each public static String field is filled from the key of the same name in this package's
 * messages bundle. A field with no matching key gets a placeholder text instead of staying null,
 * so renaming a field means renaming its key as well. This class is separate from the plug-in
 * level Messages class, and classes in this package resolve Messages to this one.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.osgi.util.NLS;

/**
 * This is the voice mail plugin localization message file.
 */
public class Messages extends NLS {
	/**
	 * Table column header labels.
	 */
	public static String VoiceMailWindow_folder_header_label;
	public static String VoiceMailWindow_name_header_label;
	public static String VoiceMailWindow_number_header_label;
	public static String VoiceMailWindow_extension_header_label;
	public static String VoiceMailWindow_duration_header_label;
	public static String VoiceMailWindow_date_and_time_header_label;
	/**
	 * Tab labels; FolderButton also shows the work, family and friends ones as row tooltips.
	 */
	public static String VoiceMailWindow_inbox_voice_mail_tab_label;
	public static String VoiceMailWindow_old_voice_mail_tab_label;
	public static String VoiceMailWindow_work_voice_mail_tab_label;
	public static String VoiceMailWindow_family_voice_mail_tab_label;
	public static String VoiceMailWindow_friends_voice_mail_tab_label;
	public static String VoiceMailWindow_all_voice_mail_tab_label;
	/**
	 * Labels for the actions on a single voice mail item, followed by the title and body of its
	 * delete confirmation.
	 */
	public static String VoiceMailItemBox_listen_to_label;
	public static String VoiceMailItemBox_delete_label;
	public static String VoiceMailItemBox_forward_label;
	public static String VoiceMailItemBox_move_to_folder_label;
	public static String VoiceMailItemBox_dial_label;
	public static String VoiceMailItemBox_dial_with_outside_line_number_label;
	public static String VoiceMailItemBox_delete_confirmation_title;
	public static String VoiceMailItemBox_delete_confirmation_body;
	/**
	 * Window title, button labels, tool tips and group labels for the forward window.
	 */
	public static String VoiceMailForwardWindow_forward_window_title;
	public static String VoiceMailForwardWindow_ok_button_label;
	public static String VoiceMailForwardWindow_cancel_button_label;
	public static String VoiceMailForwardWindow_everyone_directory_label;
	public static String VoiceMailForwardWindow_expand_all_tool_tip_label;
	public static String VoiceMailForwardWindow_collapse_all_tool_tip_label;
	public static String VoiceMailForwardWindow_voice_mail_group_label;
	public static String VoiceMailForwardWindow_extensions_group_label;
	/**
	 * FolderButton shows the read label for OLD items and the unread label for INBOX items.
	 */
	public static String VoiceMailView_read_label;
	public static String VoiceMailView_unread_label;
	public static String VoiceMailView_inbox_label;
	public static String VoiceMailView_actions_label;
	public static String VoiceMailView_show_header_label;
	public static String VoiceMailView_show_lines_label;
	public static String VoiceMailView_alternate_row_background_label;
	public static String VoiceMailView_row_height_label;
	public static String VoiceMailView_columns_label;
	public static String VoiceMailView_copy_cell_label;
	public static String VoiceMailView_copy_row_label;
	public static String VoiceMailView_reset_to_default_label;
	public static String VoiceMailView_font_size_label;
	public static String VoiceMailView_expand_columns_to_fit_table_label;
	public static String VoiceMailView_normalize_columns_label;
	public static String VoiceMailView_table_settings_label;
	public static String VoiceMailView_type_label;
	public static String VoiceMailView_mark_as_read_label;
	public static String VoiceMailView_mark_selected_as_read_label;
	public static String VoiceMailView_mark_all_as_read_label;
	public static String VoiceMailView_forward_selected_label;
	public static String VoiceMailView_move_selected_to_label;
	public static String VoiceMailView_delete_selected_to_label;

	static {
		// The bundle name is a base name resolved through this class's loader, so the properties
		// file must sit in this package; the block runs after the field declarations, which carry
		// no initializers that could overwrite the loaded values.
		NLS.initializeMessages("com.evleren.operatorpanel.voicemailplugin.views.messages", Messages.class);
	}

	/**
	 * Private so no instance is made; the strings are read only through the static fields.
	 */
	private Messages() {
	}
}
