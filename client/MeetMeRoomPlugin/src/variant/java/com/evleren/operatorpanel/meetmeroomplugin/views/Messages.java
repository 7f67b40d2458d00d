/*
 * Holds the localized strings of the room views as public static fields that Eclipse NLS fills
 * from the package's messages properties bundle when the class first loads. Each field is looked
 * up using its exact name as the key, so renaming a field needs the same rename in every
 * properties file, spelling included. A field whose key is absent gets a placeholder text from NLS
 * rather than staying null.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	static {
		// Runs once on class load; NLS resolves the bundle name on the classpath and picks the
		// locale-specific properties variant when one exists.
		NLS.initializeMessages("com.evleren.operatorpanel.meetmeroomplugin.views.messages", //$NON-NLS-1$
				Messages.class);
	}

	/**
	 * Private so the class serves only as a holder of static fields.
	 */
	private Messages() {
	}

	// MeetMeRoom View
	public static String MeetMeRoomView_create_temp_room_label;
	/**
	 * These fields must stay public, static and non-final, because NLS assigns them by reflection.
	 */
	public static String MeetMeRoomView_colapse_all_label;
	public static String MeetMeRoomView_expand_all_label;
	
	// MeetMeRoom Table
	public static String MeetMeRoomView_kick_all_users_label;
	public static String MeetMeRoomView_mute_all_users_label;
	public static String MeetMeRoomView_unmute_all_users_label;
	
	// MeetMeRoomRow
	public static String MeetMeRoomRow_users_label;
	public static String MeetMeRoomRow_users_0_label;
	public static String MeetMeRoomRow_options_label;
	public static String MeetMeRoomRow_remove_label;
	
	/**
	 * The new-room dialog's invite group also uses these two strings as tooltips on its expand and
	 * collapse icons.
	 */
	public static String MeetMeRoomRow_expand_label;
	public static String MeetMeRoomRow_collapse_label;
	
	public static String MeetMeRoomRow_remove_room_title;
	public static String MeetMeRoomRow_remove_room_body;
	
	public static String MeetMeRoomRow_remove_users_title;
	public static String MeetMeRoomRow_remove_users_body;
	
	// MeetMeUserTable
	public static String MeetMeUserTable_mute_user_tooltip;
	public static String MeetMeUserTable_unmute_user_tooltip;
	public static String MeetMeUserTable_kick_user_tooltip;
	
	// MeetMeRoomOptionWindow
	public static String MeetMeRoomOptionWindow_options_for_room_title;
	public static String MeetMeRoomOptionWindow_cancel_label;
	public static String MeetMeRoomOptionWindow_save_label;
	public static String MeetMeRoomOptionWindow_room_options_label;
	/**
	 * The option window set repeats the new-room option labels under separate keys, so each set
	 * can be translated on its own.
	 */
	public static String MeetMeRoomOptionWindow_announce_user_count_label;
	public static String MeetMeRoomOptionWindow_anounce_user_join_leave_label;
	public static String MeetMeRoomOptionWindow_music_on_hold_for_single_user_label;
	public static String MeetMeRoomOptionWindow_disable_join_leave_notification_label;
	public static String MeetMeRoomOptionWindow_exit_room_via_pound_label;
	public static String MeetMeRoomOptionWindow_record_label;
	public static String MeetMeRoomOptionWindow_present_menu_vi_star_label;
	
	// AddNewMeetMeRoomWindow
	public static String AddNewMeetMeRoomWindow_create_temp_room_title;
	/**
	 * Name of the first root of the invite tree, used both for the full remote list and for the
	 * union of visible directories.
	 */
	public static String AddNewMeetMeRoomWindow_everyone_directory_label;
	public static String AddNewMeetMeRoomWindow_cancel_label;
	public static String AddNewMeetMeRoomWindow_create_label;
	public static String AddNewMeetMeRoomWindow_name_label;
	public static String AddNewMeetMeRoomWindow_name_colon_label;
	public static String AddNewMeetMeRoomWindow_room_options_label;
	/**
	 * The seven option labels below feed AddNewMeetMeRoomWindow.optionLabels in the same order as
	 * its optionKeys; the label paired with quietMode is the disable join/leave notification
	 * string.
	 */
	public static String AddNewMeetMeRoomWindow_announce_user_count_label;
	public static String AddNewMeetMeRoomWindow_announce_user_join_leave_label;
	public static String AddNewMeetMeRoomWindow_music_on_hold_for_one_user_label;
	public static String AddNewMeetMeRoomWindow_disable_user_join_leave_notification_label;
	public static String AddNewMeetMeRoomWindow_exit_room_via_pound_label;
	public static String AddNewMeetMeRoomWindow_record_label;
	public static String AddNewMeetMeRoomWindow_present_menu_via_star_label;
	public static String AddNewMeetMeRoomWindow_invite_label;
	public static String AddNewMeetMeRoomWindow_invite_yourself_label;
	public static String AddNewMeetMeRoomWindow_extensions_label;
	public static String AddNewMeetMeRoomWindow_visibility_label;
	public static String AddNewMeetMeRoomWindow_public_label;
	public static String AddNewMeetMeRoomWindow_private_label;
	/**
	 * Shown on the Create button while a creation request is pending, until resetCreateButton
	 * restores the create label.
	 */
	public static String AddNewMeetMeRoomWindow_please_wait_label;
	public static String AddNewMeetMeRoomWindow_invite_list_label;
	public static String AddNewMeetMeRoomWindow_add_extensions_to_invite_list_tooltip;
	public static String AddNewMeetMeRoomWindow_remove_extensions_from_invite_list_tooltip;
	public static String AddNewMeetMeRoomWindow_configuration_label;
	public static String AddNewMeetMeRoomWindow_peer_originate_label;
	
	
	// MeetMeRoom Table Columns
	public static String MeetMeRoomView_users_column_label;	
	public static String MeetMeRoomView_room_number_column_label;	
	public static String MeetMeRoomView_room_name_column_label;	
	public static String MeetMeRoomView_type_column_label;
	public static String MeetMeRoomView_name_column_label;
	public static String MeetMeRoomView_number_column_label;
	public static String MeetMeRoomView_duration_column_label;
	public static String MeetMeRoomView_actions_column_label;
	
	public static String MeetMeRoomView_static_label;
	public static String MeetMeRoomView_dynamic_label;
	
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
}
