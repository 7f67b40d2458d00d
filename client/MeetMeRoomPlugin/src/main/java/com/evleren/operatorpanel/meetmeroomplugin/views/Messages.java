/*
 * Holds the localized texts for the MeetMe room views, dialogs, room rows and user table. The
 * static block runs once, when the class is first used, so every field is set before any view
 * reads it. NLS pairs each public static String field with the bundle key of the same name.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS maps this base name to a messages properties file in the views package and picks the
	 * variant for the current locale when it loads.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.meetmeroomplugin.views.messages"; //$NON-NLS-1$

	/**
	 * Private because nothing needs an instance; every text lives in a static field.
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Labels for the create-room dialog. Their order here does not matter. The order of the option
	 * labels is set by AddNewMeetMeRoomWindow's arrays.
	 */
	public static String AddNewMeetMeRoomWindow_add_extensions_to_invite_list_tooltip;
	/**
	 * Field names must match the bundle keys exactly, spelling included, so renaming a field
	 * without the same change in the properties file cuts it off from its text.
	 */
	public static String AddNewMeetMeRoomWindow_announce_user_count_label;
	public static String AddNewMeetMeRoomWindow_announce_user_join_leave_label;
	public static String AddNewMeetMeRoomWindow_cancel_label;
	public static String AddNewMeetMeRoomWindow_create_label;
	public static String AddNewMeetMeRoomWindow_create_temp_room_title;
	public static String AddNewMeetMeRoomWindow_disable_user_join_leave_notification_label;
	public static String AddNewMeetMeRoomWindow_exit_room_via_pound_label;
	public static String AddNewMeetMeRoomWindow_extensions_label;
	public static String AddNewMeetMeRoomWindow_invite_label;
	public static String AddNewMeetMeRoomWindow_invite_list_label;
	public static String AddNewMeetMeRoomWindow_invite_yourself_label;
	public static String AddNewMeetMeRoomWindow_music_on_hold_for_one_user_label;
	public static String AddNewMeetMeRoomWindow_name_colon_label;
	public static String AddNewMeetMeRoomWindow_name_label;
	public static String AddNewMeetMeRoomWindow_please_wait_label;
	public static String AddNewMeetMeRoomWindow_present_menu_via_star_label;
	public static String AddNewMeetMeRoomWindow_record_label;
	public static String AddNewMeetMeRoomWindow_remove_extensions_from_invite_list_tooltip;
	public static String AddNewMeetMeRoomWindow_room_options_label;
	public static String AddNewMeetMeRoomWindow_visibility_label;
	public static String AddNewMeetMeRoomWindow_public_label;
	public static String AddNewMeetMeRoomWindow_private_label;
	/**
	 * The option window has its own keys for labels that the create-room dialog also shows, so
	 * either can be reworded without touching the other.
	 */
	public static String MeetMeRoomOptionWindow_announce_user_count_label;
	public static String MeetMeRoomOptionWindow_anounce_user_join_leave_label;
	public static String MeetMeRoomOptionWindow_cancel_label;
	public static String MeetMeRoomOptionWindow_disable_join_leave_notification_label;
	public static String MeetMeRoomOptionWindow_exit_room_via_pound_label;
	public static String MeetMeRoomOptionWindow_music_on_hold_for_single_user_label;
	public static String MeetMeRoomOptionWindow_options_for_room_title;
	public static String MeetMeRoomOptionWindow_present_menu_vi_star_label;
	public static String MeetMeRoomOptionWindow_record_label;
	public static String MeetMeRoomOptionWindow_room_options_label;
	public static String MeetMeRoomOptionWindow_save_label;
	/**
	 * AddNewMeetMeRoomWindow also uses MeetMeRoomRow_expand_label and MeetMeRoomRow_collapse_label as
	 * tooltips on its expand and collapse icons, so editing them changes both places.
	 */
	public static String MeetMeRoomRow_collapse_label;
	public static String MeetMeRoomRow_expand_label;
	public static String MeetMeRoomRow_options_label;
	public static String MeetMeRoomRow_remove_label;
	public static String MeetMeRoomRow_remove_room_body;
	public static String MeetMeRoomRow_remove_room_title;
	public static String MeetMeRoomRow_remove_users_body;
	public static String MeetMeRoomRow_remove_users_title;
	public static String MeetMeRoomRow_users_0_label;
	public static String MeetMeRoomRow_users_label;
	public static String MeetMeRoomView_colapse_all_label;
	public static String MeetMeRoomView_create_temp_room_label;
	public static String MeetMeRoomView_expand_all_label;
	public static String MeetMeUserTable_kick_user_tooltip;
	public static String MeetMeUserTable_mute_user_tooltip;
	public static String MeetMeUserTable_unmute_user_tooltip;
	/**
	 * This is used as the name of the Everyone node that AddNewMeetMeRoomWindow places first in its invite
	 * tree.
	 */
	public static String AddNewMeetMeRoomWindow_everyone_directory_label;
	/**
	 * Column header texts; each is looked up by name, so reordering these declarations changes
	 * neither loading nor which header a column gets.
	 */
	public static String MeetMeRoomView_room_name_column_label;
	public static String MeetMeRoomView_room_number_column_label;
	public static String MeetMeRoomView_users_column_label;
	public static String MeetMeRoomView_type_column_label;
	public static String MeetMeRoomView_name_column_label;
	public static String MeetMeRoomView_number_column_label;
	public static String MeetMeRoomView_duration_column_label;
	public static String MeetMeRoomView_actions_column_label;
	public static String MeetMeRoomView_static_label;
	public static String MeetMeRoomView_dynamic_label;
	/**
	 * Table settings menu texts; a new menu entry needs both a field here and a matching key in
	 * the bundle.
	 */
	public static String MeetMeRoomView_show_header_label;
	public static String MeetMeRoomView_show_lines_label;
	public static String MeetMeRoomView_alternate_row_background_label;
	public static String MeetMeRoomView_row_height_label;
	public static String MeetMeRoomView_columns_label;
	public static String MeetMeRoomView_copy_cell_label;
	public static String MeetMeRoomView_copy_row_label;
	public static String MeetMeRoomView_reset_to_default_label;
	public static String MeetMeRoomView_font_size_label;
	public static String MeetMeRoomView_expand_columns_to_fit_table_label;
	public static String MeetMeRoomView_normalize_columns_label;
	public static String MeetMeRoomView_table_settings_label;
	/**
	 * Bulk actions on all users, kept apart from the per-user MeetMeUserTable tooltips above so
	 * that menu and tooltip wording can differ.
	 */
	public static String MeetMeRoomView_kick_all_users_label;
	public static String MeetMeRoomView_mute_all_users_label;
	/**
	 * A field whose key is absent from the bundle is not left null; NLS gives it a missing-message
	 * text that names the key.
	 */
	public static String MeetMeRoomView_unmute_all_users_label;
}
