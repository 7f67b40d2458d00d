/*
 * Supplies the admin views' user-facing strings as public static String fields that Eclipse's NLS
 * class fills in from a properties bundle. When the class is first initialized, the static block
 * passes the bundle base name and this class to NLS.initializeMessages. That call reads
 * messages.properties, and any locale variant, from this package and assigns each value to the
 * field whose name equals its key. Callers just read a field such as
 * Messages.AdminNavigatorView_reload_label; there is no method to call and no instance to create.
 * Field names and property keys form one namespace, so the class and every properties file must be
 * changed together.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.osgi.util.NLS;

/**
 * Holds no instance state: every value lives in a static field, so all readers in this class
 * loader share one copy of each text.
 */
public class Messages extends NLS {

	static {
		// Runs once, when the JVM first initializes this class, which happens on the first read of
		// any field. The JVM's class-initialization lock makes the loaded values visible to every
		// thread that reads a field afterward. NLS turns the dotted base name into the resource
		// path com/evleren/operatorpanel/adminplugin/views/messages.properties and resolves it
		// through the class loader of Messages.class. The NON-NLS marker tells Eclipse's
		// externalization tooling that this literal is a resource name and not text to translate.
		NLS.initializeMessages(
				"com.evleren.operatorpanel.adminplugin.views.messages", //$NON-NLS-1$
				Messages.class);
	}

	/**
	 * Private so that no instance can be made. NLS needs only the Class object, and every value is
	 * static.
	 */
	private Messages() {
	}

	/**
	 * Each field is filled from the property whose key is exactly the field's name, for example
	 * the line AdminNavigatorView_collapse_all_label=... in messages.properties. Fields must stay
	 * public, static and non-final, because NLS skips fields without those modifiers and leaves
	 * them null. A field with no matching key is not left null: NLS sets it to a placeholder text
	 * that names the missing key. A key with no matching field is ignored.
	 */
	public static String AdminNavigatorView_collapse_all_label;
	public static String AdminNavigatorView_conference_room_label;
	public static String AdminNavigatorView_conference_rooms_label;
	public static String AdminNavigatorView_connect_label;
	public static String AdminNavigatorView_disconnect_label;
	public static String AdminNavigatorView_expand_all_label;
	public static String AdminNavigatorView_extension_label;
	public static String AdminNavigatorView_extensions_label;
	public static String AdminNavigatorView_location_label;
	public static String AdminNavigatorView_locations_label;
	public static String AdminNavigatorView_new_conference_room_label;
	public static String AdminNavigatorView_new_extension_label;
	public static String AdminNavigatorView_new_label;
	public static String AdminNavigatorView_new_location_label;
	public static String AdminNavigatorView_new_permission_group_label;
	public static String AdminNavigatorView_new_profile_label;
	public static String AdminNavigatorView_new_queue_label;
	public static String AdminNavigatorView_new_status_label;
	public static String AdminNavigatorView_new_tenant_label;
	public static String AdminNavigatorView_permission_group_label;
	public static String AdminNavigatorView_permission_groups_label;
	public static String AdminNavigatorView_profile_label;
	public static String AdminNavigatorView_profiles_label;
	public static String AdminNavigatorView_queue_label;
	public static String AdminNavigatorView_queues_label;
	public static String AdminNavigatorView_reload_label;
	/**
	 * The _body and _title keys come in pairs that share a stem, such as reload_location_body and
	 * reload_location_title. Each half is still its own key, so a translation file that has only
	 * one of them falls back for the other one alone.
	 */
	public static String AdminNavigatorView_reload_location_body;
	public static String AdminNavigatorView_reload_location_title;
	public static String AdminNavigatorView_reload_server_body;
	public static String AdminNavigatorView_reload_server_title;
	/**
	 * Lookup is by exact, case-sensitive name. This field and AdminNavigatorView_remove_label
	 * further down are therefore filled from two separate keys. Renaming either one means renaming
	 * its key in the base file and in every locale file, or the field gets the missing-message
	 * placeholder.
	 */
	public static String AdminNavigatorView_remoave_label;
	public static String AdminNavigatorView_remove_all_conference_room_users_body;
	public static String AdminNavigatorView_remove_all_conference_room_users_title;
	public static String AdminNavigatorView_remove_conference_room_body;
	public static String AdminNavigatorView_remove_conference_room_title;
	public static String AdminNavigatorView_remove_extension_body;
	public static String AdminNavigatorView_remove_extension_title;
	public static String AdminNavigatorView_remove_label;
	public static String AdminNavigatorView_remove_location_body;
	public static String AdminNavigatorView_remove_location_title;
	public static String AdminNavigatorView_remove_permission_group_body;
	public static String AdminNavigatorView_remove_permission_group_title;
	public static String AdminNavigatorView_remove_profile_body;
	public static String AdminNavigatorView_remove_profile_title;
	public static String AdminNavigatorView_remove_queue_body;
	public static String AdminNavigatorView_remove_queue_title;
	public static String AdminNavigatorView_remove_status_body;
	public static String AdminNavigatorView_remove_status_title;
	public static String AdminNavigatorView_remove_tenant_body;
	public static String AdminNavigatorView_remove_tenant_title;
	public static String AdminNavigatorView_rename_conference_room_body;
	public static String AdminNavigatorView_rename_conference_room_title;
	public static String AdminNavigatorView_rename_extension_body;
	public static String AdminNavigatorView_rename_extension_title;
	public static String AdminNavigatorView_rename_label;
	public static String AdminNavigatorView_rename_location_body;
	public static String AdminNavigatorView_rename_location_title;
	public static String AdminNavigatorView_rename_permission_group_body;
	public static String AdminNavigatorView_rename_permission_group_title;
	public static String AdminNavigatorView_rename_profile_body;
	public static String AdminNavigatorView_rename_profile_title;
	public static String AdminNavigatorView_rename_queue_body;
	public static String AdminNavigatorView_rename_queue_title;
	public static String AdminNavigatorView_rename_status_body;
	public static String AdminNavigatorView_rename_status_title;
	public static String AdminNavigatorView_rename_tenant_body;
	public static String AdminNavigatorView_rename_tenant_title;
	public static String AdminNavigatorView_server_label;
	public static String AdminNavigatorView_shutdown_label;
	public static String AdminNavigatorView_shutdown_server_body;
	public static String AdminNavigatorView_shutdown_server_title;
	public static String AdminNavigatorView_status_colon_label;
	public static String AdminNavigatorView_status_label;
	public static String AdminNavigatorView_tenant_label;
	public static String AdminNavigatorView_tenants_label;
	public static String AdminNavigatorView_tennat_label;

	/**
	 * Never give any field here an initializer. Java runs static initializers in textual order, so
	 * "= ..." on a field would run after the static block above and overwrite the text NLS just
	 * loaded.
	 */
	public static String DefaultPermissionWindow_add_extension_directory_label;
	public static String DefaultPermissionWindow_add_temp_conference_rooms_label;
	public static String DefaultPermissionWindow_agent_login_label;
	public static String DefaultPermissionWindow_view_calls_label;
	public static String DefaultPermissionWindow_view_cid_label;
	public static String DefaultPermissionWindow_listen_to_voice_mail_label;
	public static String DefaultPermissionWindow_delete_voice_mail_label;
	public static String DefaultPermissionWindow_move_voice_mail_label;
	public static String DefaultPermissionWindow_forward_voice_mail_to_label;
	public static String DefaultPermissionWindow_barge_label;
	public static String DefaultPermissionWindow_call_cell_phone_label;
	public static String DefaultPermissionWindow_call_voice_mail_label;
	public static String DefaultPermissionWindow_chat_label;
	public static String DefaultPermissionWindow_defalt_conference_room_permissions_label;
	public static String DefaultPermissionWindow_defalt_local_extension_permissions_label;
	public static String DefaultPermissionWindow_defalt_parking_lot_permissions_label;
	public static String DefaultPermissionWindow_defalt_queue_permissions_label;
	public static String DefaultPermissionWindow_defalt_remote_extension_permissions_label;
	public static String DefaultPermissionWindow_default_permissions_label;
	public static String DefaultPermissionWindow_display_label;
	public static String DefaultPermissionWindow_email_label;
	public static String DefaultPermissionWindow_hangup_label;
	public static String DefaultPermissionWindow_hold_calls_label;
	public static String DefaultPermissionWindow_kick_users_label;
	public static String DefaultPermissionWindow_mute_label;
	public static String DefaultPermissionWindow_mute_users_label;
	public static String DefaultPermissionWindow_originate_to_label;
	public static String DefaultPermissionWindow_park_call_label;
	public static String DefaultPermissionWindow_record_label;
	public static String DefaultPermissionWindow_save_label;
	public static String DefaultPermissionWindow_set_parked_call_note_label;
	public static String DefaultPermissionWindow_set_user_status_label;
	public static String DefaultPermissionWindow_set_user_status_note_label;
	public static String DefaultPermissionWindow_steal_call_label;
	public static String DefaultPermissionWindow_tranfer_to_label;
	public static String DefaultPermissionWindow_transfer_call_to_cell_phone_label;
	public static String DefaultPermissionWindow_transfer_call_to_voice_mail_label;
	public static String DefaultPermissionWindow_transfer_to_cell_phone_label;
	public static String DefaultPermissionWindow_transfer_to_label;
	public static String DefaultPermissionWindow_unpark_call_lable;
	public static String DefaultPermissionWindow_update_permissions_body;
	public static String DefaultPermissionWindow_update_permissions_title;
	public static String DefaultPermissionWindow_pause_member_label;
	public static String DefaultPermissionWindow_set_do_not_disturb_label;

	/**
	 * The locale is the platform default at load time. With de_CH, NLS tries
	 * messages_de_CH.properties, then messages_de.properties, then messages.properties, and the
	 * most specific file that holds a key supplies its value. A key missing from a translation
	 * therefore falls back to the base file instead of to the placeholder.
	 */
	public static String ExtensionPermissionWindow_activated_label;
	public static String ExtensionPermissionWindow_agent_login_label;
	public static String ExtensionPermissionWindow_view_calls_label;
	public static String ExtensionPermissionWindow_view_cid_label;
	public static String ExtensionPermissionWindow_apply_to_all_extensions_label;
	public static String ExtensionPermissionWindow_barge_label;
	public static String ExtensionPermissionWindow_call_cell_phone_label;
	public static String ExtensionPermissionWindow_call_voice_mail_label;
	public static String ExtensionPermissionWindow_cancel_label;
	public static String ExtensionPermissionWindow_chat_label;
	public static String ExtensionPermissionWindow_email_label;
	public static String ExtensionPermissionWindow_extensions_label;
	public static String ExtensionPermissionWindow_included_label;
	public static String ExtensionPermissionWindow_not_included_label;
	public static String ExtensionPermissionWindow_originate_to_label;
	public static String ExtensionPermissionWindow_permissions_for_all_extensions_label;
	public static String ExtensionPermissionWindow_permissions_for_extensions_label;
	public static String ExtensionPermissionWindow_permissions_label;
	public static String ExtensionPermissionWindow_record_label;
	public static String ExtensionPermissionWindow_remote_extension_permission_group_label;
	public static String ExtensionPermissionWindow_remote_extension_permission_override_label;
	public static String ExtensionPermissionWindow_save_label;
	public static String ExtensionPermissionWindow_steal_call_label;
	public static String ExtensionPermissionWindow_transfer_call_to_voice_mail_label;
	public static String ExtensionPermissionWindow_transfer_to_cell_phone_label;
	public static String ExtensionPermissionWindow_transfer_to_label;
	public static String ExtensionPermissionWindow_update_remote_extension_overrides_body;
	public static String ExtensionPermissionWindow_update_remote_extension_overrides_title;
	public static String ExtensionPermissionWindow_update_remote_extension_permissions_body;
	public static String ExtensionPermissionWindow_update_remote_extension_permissions_title;

	/**
	 * Values are fixed once class initialization finishes. Changing the default locale later in
	 * the same JVM does not reload them, so a new language shows only after a restart.
	 */
	public static String ExtensionPropertiesComposite_add_label;
	public static String ExtensionPropertiesComposite_agent_label;
	public static String ExtensionPropertiesComposite_alt_origination_method_label;
	public static String ExtensionPropertiesComposite_cell_phone_label;
	public static String ExtensionPropertiesComposite_configuration_label;
	public static String ExtensionPropertiesComposite_edit_label;
	public static String ExtensionPropertiesComposite_email_label;
	public static String ExtensionPropertiesComposite_extension_label;
	public static String ExtensionPropertiesComposite_general_label;
	public static String ExtensionPropertiesComposite_name_label;
	public static String ExtensionPropertiesComposite_peer_label;
	public static String ExtensionPropertiesComposite_please_wait_label;
	public static String ExtensionPropertiesComposite_update_extensions_body;
	public static String ExtensionPropertiesComposite_update_extensions_title;
	public static String ExtensionPropertiesComposite_voice_mail_box_label;
	public static String ExtensionPropertiesComposite_voice_mail_box_context_label;
	public static String ExtensionPropertiesComposite_agents_label;
	public static String ExtensionPropertiesComposite_add_agent_label;
	public static String ExtensionPropertiesComposite_remove_agents_label;
	public static String ExtensionPropertiesComposite_auto_answer_label;

	/**
	 * The fields are public and non-final, so any code can assign to them. Such a write replaces
	 * the text for every later reader in the process, and it lasts only until the next start, when
	 * the bundle is read again.
	 */
	public static String LocationPropertiesComposite_add_label;
	public static String LocationPropertiesComposite_admin_password_label;
	public static String LocationPropertiesComposite_asterisk_server_connection_label;
	public static String LocationPropertiesComposite_remote_server_connection_label;
	public static String LocationPropertiesComposite_configuration_label;
	public static String LocationPropertiesComposite_edit_label;
	public static String LocationPropertiesComposite_general_label;
	public static String LocationPropertiesComposite_host_label;
	public static String LocationPropertiesComposite_jabber_label;
	public static String LocationPropertiesComposite_jabber_domain_label;
	public static String LocationPropertiesComposite_jabber_resource_label;
	public static String LocationPropertiesComposite_mask_jabber_user_name_label;
	public static String LocationPropertiesComposite_log_jabber_messages_label;
	public static String LocationPropertiesComposite_login_label;
	public static String LocationPropertiesComposite_name_label;
	public static String LocationPropertiesComposite_originate_timeout_label;
	public static String LocationPropertiesComposite_reload_on_dial_plan_reload_label;
	public static String LocationPropertiesComposite_parking_context_label;
	public static String LocationPropertiesComposite_parking_extension_label;
	public static String LocationPropertiesComposite_password_label;
	public static String LocationPropertiesComposite_please_wait_label;
	public static String LocationPropertiesComposite_port_label;
	public static String LocationPropertiesComposite_update_location_body;
	public static String LocationPropertiesComposite_update_location_title;
	public static String LocationPropertiesComposite_status_label;
	public static String LocationPropertiesComposite_status_connected;
	public static String LocationPropertiesComposite_status_disconnected;
	public static String LocationPropertiesComposite_voice_mail_group_label;
	public static String LocationPropertiesComposite_voice_mail_directory_label;
	public static String LocationPropertiesComposite_device_user_mode_group_label;
	public static String LocationPropertiesComposite_device_user_mode_activate_label;
	public static String LocationPropertiesComposite_force_client_updates_label;
	public static String LocationPropertiesComposite_file_system_label;
	public static String LocationPropertiesComposite_voice_mail_agent_label;
	
	/**
	 * Adding a string takes two steps: declare a public static String field, and add a line with
	 * the same key to messages.properties. A translation file is optional, because a missing key
	 * there falls back to the base file as described above.
	 */
	public static String MeetMeRoomPermissionWindow_activated_label;
	public static String MeetMeRoomPermissionWindow_apply_for_all_label;
	public static String MeetMeRoomPermissionWindow_calncel_label;
	public static String MeetMeRoomPermissionWindow_conference_permissions_group_label;
	public static String MeetMeRoomPermissionWindow_conference_permissions_profile_label;
	public static String MeetMeRoomPermissionWindow_conference_rooms_label;
	public static String MeetMeRoomPermissionWindow_included_label;
	public static String MeetMeRoomPermissionWindow_kick_users_label;
	public static String MeetMeRoomPermissionWindow_mute_users_label;
	public static String MeetMeRoomPermissionWindow_not_inclided_label;
	public static String MeetMeRoomPermissionWindow_originate_to_label;
	public static String MeetMeRoomPermissionWindow_permissions_for_all_rooms_label;
	public static String MeetMeRoomPermissionWindow_permissions_for_room_label;
	public static String MeetMeRoomPermissionWindow_permissions_label;
	public static String MeetMeRoomPermissionWindow_save_label;
	public static String MeetMeRoomPermissionWindow_steal_call_label;
	public static String MeetMeRoomPermissionWindow_transfer_to_label;
	public static String MeetMeRoomPermissionWindow_update_overrides_body;
	public static String MeetMeRoomPermissionWindow_update_overrides_title;
	public static String MeetMeRoomPermissionWindow_update_permissions_body;
	public static String MeetMeRoomPermissionWindow_update_permissions_title;
	
	/**
	 * Removing a field needs no change to the properties files for the class to work, since NLS
	 * ignores keys that have no field. The reverse is not true: removing a key while keeping its
	 * field turns the field's value into the missing-message placeholder.
	 */
	public static String MeetMeRoomPropertiesComposite_add_label;
	public static String MeetMeRoomPropertiesComposite_announce_user_count_label;
	public static String MeetMeRoomPropertiesComposite_announce_user_join_leave_label;
	public static String MeetMeRoomPropertiesComposite_configuration_label;
	public static String MeetMeRoomPropertiesComposite_context_label;
	public static String MeetMeRoomPropertiesComposite_custom_label;
	public static String MeetMeRoomPropertiesComposite_disbale_join_leave_notification_label;
	public static String MeetMeRoomPropertiesComposite_edit_label;
	public static String MeetMeRoomPropertiesComposite_exit_room_via_pound_label;
	public static String MeetMeRoomPropertiesComposite_extension_label;
	public static String MeetMeRoomPropertiesComposite_general_label;
	public static String MeetMeRoomPropertiesComposite_music_on_hold_for_single_user_label;
	public static String MeetMeRoomPropertiesComposite_name_label;
	public static String MeetMeRoomPropertiesComposite_please_wait_label;
	public static String MeetMeRoomPropertiesComposite_predefined_label;
	public static String MeetMeRoomPropertiesComposite_present_menu_via_star_label;
	public static String MeetMeRoomPropertiesComposite_record_label;
	public static String MeetMeRoomPropertiesComposite_room_number_label;
	public static String MeetMeRoomPropertiesComposite_update_conference_room_body;
	public static String MeetMeRoomPropertiesComposite_update_conference_room_title;
	public static String MeetMeRoomPropertiesComposite_peer_originate_button_label;
	
	/**
	 * Declaration order has no effect. NLS matches by name, not by position, so new fields can go
	 * anywhere in the class and the properties files may list keys in any order.
	 */
	public static String ParkingLotPermissionWindow_activated_label;
	public static String ParkingLotPermissionWindow_cancel_label;
	public static String ParkingLotPermissionWindow_park_call_label;
	public static String ParkingLotPermissionWindow_parking_lot_permission_overrides_for_profile_label;
	public static String ParkingLotPermissionWindow_parking_lot_permissions_for_group_label;
	public static String ParkingLotPermissionWindow_parking_lot_permissions_label;
	public static String ParkingLotPermissionWindow_save_label;
	public static String ParkingLotPermissionWindow_set_parked_call_note_label;
	public static String ParkingLotPermissionWindow_unpark_call_label;
	public static String ParkingLotPermissionWindow_update_parking_lot_permission_overrides_body;
	public static String ParkingLotPermissionWindow_update_parking_lot_permission_overrides_title;
	public static String ParkingLotPermissionWindow_update_parking_lot_permissions_body;
	public static String ParkingLotPermissionWindow_update_parking_lot_permissions_title;
	
	/**
	 * Texts that look alike across groups are still separate keys.
	 * PermissionGroupPropertiesComposite_edit_label and ProfilePropertiesComposite_edit_label, for
	 * instance, are each read from their own line, so a change to one never alters the other.
	 */
	public static String PermissionGroupPropertiesComposite_add_label;
	public static String PermissionGroupPropertiesComposite_add_profile_to_group_label;
	public static String PermissionGroupPropertiesComposite_conference_room_label;
	public static String PermissionGroupPropertiesComposite_edit_label;
	public static String PermissionGroupPropertiesComposite_general_label;
	public static String PermissionGroupPropertiesComposite_local_extension_label;
	public static String PermissionGroupPropertiesComposite_members_label;
	public static String PermissionGroupPropertiesComposite_name_label;
	public static String PermissionGroupPropertiesComposite_non_members_label;
	public static String PermissionGroupPropertiesComposite_parking_lot_label;
	public static String PermissionGroupPropertiesComposite_permissions_label;
	public static String PermissionGroupPropertiesComposite_please_wait_label;
	public static String PermissionGroupPropertiesComposite_queue_label;
	public static String PermissionGroupPropertiesComposite_remote_extension_label;
	public static String PermissionGroupPropertiesComposite_remove_profile_from_group_label;
	public static String PermissionGroupPropertiesComposite_update_permission_group_body;
	public static String PermissionGroupPropertiesComposite_update_permission_group_title;
	
	/**
	 * The part of a name before the first underscore is only part of the key to NLS. It groups the
	 * declarations for readers, but the whole name, prefix included, must appear unchanged as the
	 * key.
	 */
	public static String ProfilePropertiesComposite_add_extensions_to_managed_label;
	public static String ProfilePropertiesComposite_add_label;
	public static String ProfilePropertiesComposite_can_view_all_remote_extensions_label;
	public static String ProfilePropertiesComposite_use_chan_spy_for_barge_label;
	public static String ProfilePropertiesComposite_conference_room_label;
	public static String ProfilePropertiesComposite_edit_label;
	public static String ProfilePropertiesComposite_extensions_label;
	public static String ProfilePropertiesComposite_extension_state_colors_label;
	public static String ProfilePropertiesComposite_unregistered_label;
	public static String ProfilePropertiesComposite_registered_label;
	public static String ProfilePropertiesComposite_ringing_label;
	public static String ProfilePropertiesComposite_pending_label;
	public static String ProfilePropertiesComposite_local_linked_label;
	public static String ProfilePropertiesComposite_outside_linked_label;
	public static String ProfilePropertiesComposite_queue_linked_label;
	public static String ProfilePropertiesComposite_apply_colors_to_all_profiles_label;
	public static String ProfilePropertiesComposite_restore_defaults_label;
	public static String ProfilePropertiesComposite_jabber_label;
	public static String ProfilePropertiesComposite_local_extension_label;
	public static String ProfilePropertiesComposite_login_label;
	public static String ProfilePropertiesComposite_managed_label;
	public static String ProfilePropertiesComposite_parking_lot_label;
	public static String ProfilePropertiesComposite_password_label;
	public static String ProfilePropertiesComposite_permission_overrides_label;
	public static String ProfilePropertiesComposite_please_wait_label;
	public static String ProfilePropertiesComposite_queue_label;
	public static String ProfilePropertiesComposite_remote_extension_label;
	public static String ProfilePropertiesComposite_remove_extensions_from_managed_label;
	public static String ProfilePropertiesComposite_unmanaged_label;
	public static String ProfilePropertiesComposite_update_profile_body;
	public static String ProfilePropertiesComposite_update_profile_title;
	public static String ProfilePropertiesComposite_user_name_label;
	public static String ProfilePropertiesComposite_client_type_label;
	public static String ProfilePropertiesComposite_personal_label;
	public static String ProfilePropertiesComposite_operator_label;
	public static String ProfilePropertiesComposite_call_center_label;
	
	/**
	 * Names without a _label suffix, such as
	 * QueuePermissionWindow_apply_permissions_for_all_queues, follow the same rule. NLS gives no
	 * meaning to any suffix, and only the full name matters.
	 */
	public static String QueuePermissionWindow_activated_label;
	public static String QueuePermissionWindow_apply_permissions_for_all_queues;
	public static String QueuePermissionWindow_cancel_label;
	public static String QueuePermissionWindow_included_label;
	public static String QueuePermissionWindow_not_included_label;
	public static String QueuePermissionWindow_permissions_for_all_queues_label;
	public static String QueuePermissionWindow_permissions_for_queue_label;
	public static String QueuePermissionWindow_permissions_label;
	public static String QueuePermissionWindow_queue_overrides_for_profile_label;
	public static String QueuePermissionWindow_queue_permissions_for_group_label;
	public static String QueuePermissionWindow_queues_label;
	public static String QueuePermissionWindow_save_label;
	public static String QueuePermissionWindow_steal_call_label;
	public static String QueuePermissionWindow_transfer_to_label;
	public static String QueuePermissionWindow_dynamic_login_label;
	public static String QueuePermissionWindow_update_queue_permission_overrides_body;
	public static String QueuePermissionWindow_update_queue_permission_overrides_title;
	public static String QueuePermissionWindow_update_queue_permissions_body;
	public static String QueuePermissionWindow_update_queue_permissions_title;
	
	public static String QueuePropertiesComposite_add_label;
	public static String QueuePropertiesComposite_configuration_label;
	public static String QueuePropertiesComposite_context_label;
	public static String QueuePropertiesComposite_edit_label;
	public static String QueuePropertiesComposite_extension_label;
	public static String QueuePropertiesComposite_general_label;
	public static String QueuePropertiesComposite_name_label;
	public static String QueuePropertiesComposite_please_wait_label;
	public static String QueuePropertiesComposite_queue_label;
	public static String QueuePropertiesComposite_update_queue_body;
	public static String QueuePropertiesComposite_update_queue_title;
	
	/**
	 * Several stems here also appear under DefaultPermissionWindow_, such as agent_login_label and
	 * record_label. Each prefix yields a different key, so every such text must be present in
	 * messages.properties once per group.
	 */
	public static String SelfPermissionWindow_activated_label;
	public static String SelfPermissionWindow_add_extension_directory_label;
	public static String SelfPermissionWindow_add_temp_conference_rooms_label;
	public static String SelfPermissionWindow_agent_login_label;
	public static String SelfPermissionWindow_call_cell_phone_label;
	public static String SelfPermissionWindow_call_voice_mail_label;
	public static String SelfPermissionWindow_cancel_label;
	public static String SelfPermissionWindow_hangup_label;
	public static String SelfPermissionWindow_hold_calls_label;
	public static String SelfPermissionWindow_loacl_extension_permission_overrides_for_profile_label;
	public static String SelfPermissionWindow_local_extension_permissions_for_group_label;
	public static String SelfPermissionWindow_local_extension_permissions_label;
	public static String SelfPermissionWindow_mute_label;
	public static String SelfPermissionWindow_record_label;
	public static String SelfPermissionWindow_save_label;
	public static String SelfPermissionWindow_set_user_status_label;
	public static String SelfPermissionWindow_set_user_status_note_label;
	public static String SelfPermissionWindow_transfer_call_to_voice_mail_label;
	public static String SelfPermissionWindow_transfer_to_cell_phone_label;
	public static String SelfPermissionWindow_update_local_extension_permission_overrides_body;
	public static String SelfPermissionWindow_update_local_extension_permission_overrides_title;
	public static String SelfPermissionWindow_update_local_extension_permissions_body;
	public static String SelfPermissionWindow_update_local_extension_permissions_title;
	
	/**
	 * Another block of ServerPropertiesComposite_ keys is declared further down. Splitting a
	 * prefix's fields across the class changes nothing, because each field is looked up on its
	 * own.
	 */
	public static String ServerPropertiesComposite_administration_login_label;
	public static String ServerPropertiesComposite_cli_port_label;
	public static String ServerPropertiesComposite_client_port_label;
	public static String ServerPropertiesComposite_http_port_label;
	public static String ServerPropertiesComposite_default_permissions_label;
	public static String ServerPropertiesComposite_edit_label;
	public static String ServerPropertiesComposite_modify_default_permissions_label;
	public static String ServerPropertiesComposite_password_label;
	public static String ServerPropertiesComposite_ports_label;
	public static String ServerPropertiesComposite_update_server_body;
	public static String ServerPropertiesComposite_update_server_title;
	public static String ServerPropertiesComposite_username_label;
	public static String ServerPropertiesComposite_update_label;
	public static String ServerPropertiesComposite_url_label;
	public static String ServerPropertiesComposite_update_site_label;
	public static String ServerPropertiesComposite_update_status_label;
	public static String ServerPropertiesComposite_update_site_url_label;
	
	/**
	 * Any read of a field first triggers class initialization. A caller therefore never sees a
	 * field before the bundle has been applied, even when the first read comes from a different
	 * thread.
	 */
	public static String StatusPropertiesComposite_add_label;
	public static String StatusPropertiesComposite_edit_label;
	public static String StatusPropertiesComposite_general_label;
	public static String StatusPropertiesComposite_name_label;
	public static String StatusPropertiesComposite_please_wait_label;
	public static String StatusPropertiesComposite_type_label;
	public static String StatusPropertiesComposite_update_status_body;
	public static String StatusPropertiesComposite_update_status_title;
	
	/**
	 * If messages.properties cannot be found at all, NLS does not throw. Every field in this
	 * class, including this group, then receives the missing-message placeholder for its own key.
	 */
	public static String TenantPropertiesComposite_activated_label;
	public static String TenantPropertiesComposite_activate_label;
	public static String TenantPropertiesComposite_activate_tenant_label;
	public static String TenantPropertiesComposite_add_label;
	public static String TenantPropertiesComposite_admin_password_label;
	public static String TenantPropertiesComposite_clients_label;
	public static String TenantPropertiesComposite_configuration_label;
	public static String TenantPropertiesComposite_day_label;
	public static String TenantPropertiesComposite_days_label;
	public static String TenantPropertiesComposite_deactivated_label;
	public static String TenantPropertiesComposite_edit_label;
	public static String TenantPropertiesComposite_expires_label;
	public static String TenantPropertiesComposite_expiers_in_label;
	public static String TenantPropertiesComposite_general_label;
	public static String TenantPropertiesComposite_key_label;
	public static String TenantPropertiesComposite_license_label;
	public static String TenantPropertiesComposite_licesed_to_label;
	public static String TenantPropertiesComposite_music_on_hold_class_label;
	public static String TenantPropertiesComposite_name_label;
	/**
	 * These two fields carry no _label suffix. Like every field, their text comes entirely from
	 * the bundle, so what they display is set in messages.properties and its translations, not in
	 * this class.
	 */
	public static String TenantPropertiesComposite_no;
	public static String TenantPropertiesComposite_yes;
	public static String TenantPropertiesComposite_originating_context_label;
	public static String TenantPropertiesComposite_please_wait_lable;
	public static String TenantPropertiesComposite_queues_label;
	public static String TenantPropertiesComposite_redirecting_context_label;
	public static String TenantPropertiesComposite_agent_login_context_label;
	public static String TenantPropertiesComposite_agent_login_interface_label;
	public static String TenantPropertiesComposite_agent_login_name_label;
	public static String TenantPropertiesComposite_agent_login_penalty_label;
	public static String TenantPropertiesComposite_type_label;
	public static String TenantPropertiesComposite_update_tenant_body;
	public static String TenantPropertiesComposite_update_tenant_title;
	public static String TenantPropertiesComposite_record_file_name_group_label;
	public static String TenantPropertiesComposite_record_file_name_label;
	public static String TenantPropertiesComposite_record_file_extension_label;
	public static String TenantPropertiesComposite_record_mix_mode_label;
	public static String TenantPropertiesComposite_outside_line_number_label;
	/**
	 * Long names are fine, because NLS sets no length limit. The full name, with every underscore,
	 * must still match the key exactly.
	 */
	public static String TenantPropertiesComposite_record_file_legend_link_label;
	public static String TenantPropertiesComposite_record_file_legend_shell_title;
	public static String TenantPropertiesComposite_record_file_legend_parent_group_label;
	public static String TenantPropertiesComposite_record_file_legend_extension_group_label;
	public static String TenantPropertiesComposite_record_file_legend_call_group_label;
	public static String TenantPropertiesComposite_record_file_legend_date_time_group_label;
	public static String TenantPropertiesComposite_record_file_legend_location_label;
	public static String TenantPropertiesComposite_record_file_legend_tenant_label;
	public static String TenantPropertiesComposite_record_file_legend_name_label;
	public static String TenantPropertiesComposite_record_file_legend_extension_label;
	public static String TenantPropertiesComposite_record_file_legend_email_label;
	public static String TenantPropertiesComposite_record_file_legend_cell_phone_label;
	public static String TenantPropertiesComposite_record_file_legend_agent_label;
	public static String TenantPropertiesComposite_record_file_legend_peer_label;
	public static String TenantPropertiesComposite_record_file_legend_voice_mail_label;
	public static String TenantPropertiesComposite_record_file_legend_id_label;
	public static String TenantPropertiesComposite_record_file_legend_linked_id_label;
	public static String TenantPropertiesComposite_record_file_legend_cid_name_label;
	public static String TenantPropertiesComposite_record_file_legend_cid_number_label;
	public static String TenantPropertiesComposite_record_file_legend_call_type_label;
	public static String TenantPropertiesComposite_record_file_legend_date_label;
	public static String TenantPropertiesComposite_record_file_legend_time_label;
	public static String TenantPropertiesComposite_record_file_legend_time_stamp_label;
	public static String TenantPropertiesComposite_record_file_legend_date_time_format_label;
	public static String TenantPropertiesComposite_record_file_legend_note_label;
	public static String TenantPropertiesComposite_page_status_lable;
	public static String TenantPropertiesComposite_page_status_enabled_lable;
	public static String TenantPropertiesComposite_page_context_lable;
	public static String TenantPropertiesComposite_ringing_status_lable;
	public static String TenantPropertiesComposite_serial_lable;
	public static String TenantPropertiesComposite_personal_edition_clients_lable;
	public static String TenantPropertiesComposite_operator_edition_clients_lable;
	public static String TenantPropertiesComposite_call_center_edition_clients_lable;
	
	/**
	 * TreeLocation_, TreeServer_ and TreeTenant_ keys share stems with AdminNavigatorView_ keys,
	 * for example TreeTenant_extensions_label and AdminNavigatorView_extensions_label. They are
	 * distinct keys, so the same word can be translated differently in each place.
	 */
	public static String TreeLocation_status_label;
	public static String TreeLocation_tenants_label;
	public static String TreeServer_locations_label;
	public static String TreeServer_server_label;
	public static String TreeTenant_conference_rooms_label;
	public static String TreeTenant_extensions_label;
	public static String TreeTenant_permissions_groups_label;
	public static String TreeTenant_profiles_label;
	public static String TreeTenant_queues_label;
	
	/**
	 * NLS gives no meaning to the prefix, so these keys load into this bundle like the others. The
	 * class that reads them is not something the bundle checks.
	 */
	public static String AdminNavigatorAction_could_not_open_view_title;
	public static String AdminNavigatorAction_could_not_open_view_body;
	
	/**
	 * Only the field name identifies a key, so this second ServerPropertiesComposite_ block is
	 * read the same way as the first one above.
	 */
	public static String ServerPropertiesComposite_extension_button_group_lable;
	public static String ServerPropertiesComposite_hold_button_lable;
	public static String ServerPropertiesComposite_park_button_lable;
	public static String ServerPropertiesComposite_record_button_lable;
	public static String ServerPropertiesComposite_hangup_button_lable;
	public static String ServerPropertiesComposite_cell_phone_button_lable;
	public static String ServerPropertiesComposite_voice_mail_button_lable;
	public static String ServerPropertiesComposite_agent_button_lable;
	public static String ServerPropertiesComposite_email_button_lable;
	public static String ServerPropertiesComposite_chat_button_lable;
	public static String ServerPropertiesComposite_mute_button_lable;
	public static String ServerPropertiesComposite_barge_button_lable;
	public static String ServerPropertiesComposite_do_not_disturb_button_lable;
	
	
	/**
	 * NLS only assigns the raw text at load time and does no formatting. Any {0}-style placeholder
	 * in a value stays literal until a caller passes the text to NLS.bind with arguments.
	 */
	public static String UpdateComposite_auto_install_update_if_available_lable;
	public static String UpdateComposite_check_for_updates_lable;
	public static String UpdateComposite_checking_for_updates_lable;
	public static String UpdateComposite_update_available_lable;
	public static String UpdateComposite_no_update_available_lable;
	public static String UpdateComposite_downloading_lable;
	public static String UpdateComposite_download_lable;
	public static String UpdateComposite_cancel_lable;
	public static String UpdateComposite_decompressing_lable;
	public static String UpdateComposite_ready_to_install_lable;
	public static String UpdateComposite_install_lable;
	public static String UpdateComposite_installing_lable;
	public static String UpdateComposite_update_error_lable;
	public static String UpdateComposite_select_button_below_to_check_for_updates_lable;
	/**
	 * This title and body pair is the last group. Like every other pair, both halves need their
	 * own line in messages.properties, or the missing half shows the NLS placeholder.
	 */
	public static String UpdateComposite_update_confirm_title;
	public static String UpdateComposite_update_confirm_body;

}
