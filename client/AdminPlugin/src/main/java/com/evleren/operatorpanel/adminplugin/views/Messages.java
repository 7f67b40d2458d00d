/*
 * Supplies the admin plug-in's user-visible text as public static String fields that Eclipse's NLS
 * mechanism fills from a properties bundle. No text is computed here. The first read of any field
 * makes the JVM initialize the class, and the static initializer calls NLS.initializeMessages.
 * That call finds the best-matching locale files for BUNDLE_NAME and sets each field to the value
 * whose key equals the field's name. Callers then read the fields directly, so the strings are
 * loaded once per class load and shared, and they keep the locale that was current at that moment.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.osgi.util.NLS;

/**
 * Field names are the contract with the properties files: a key matches only when it is spelled
 * the same, case included. Renaming a field without renaming its key leaves the field on the
 * missing-message text, and a key with no field is never read from Java. Fields must stay public,
 * static and non-final, because NLS sets them by reflection and skips fields whose modifiers do
 * not fit. Their order here does not matter, since matching is by name.
 */
public class Messages extends NLS {
	/**
	 * Dotted base name of the properties family that supplies the values. It resolves on the
	 * plug-in's classpath to com/evleren/operatorpanel/adminplugin/views/messages.properties
	 * and its locale variants, such as messages_de.properties. Moving this class or the file means
	 * changing this string to match, or every field falls back to the missing-message text. The
	 * trailing marker tells the Eclipse externalization tooling to leave this literal alone.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.adminplugin.views.messages"; //$NON-NLS-1$
	/**
	 * The AdminNavigatorView_ group holds kind names as singular and plural pairs (location and
	 * locations, extension and extensions, queue and queues and so on) plus generic action labels.
	 * Each form is its own key, so a translation can change the whole word rather than adding a
	 * suffix, and both keys of a pair need an entry in the base file.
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
	/**
	 * There is one new_* label per item kind, next to the generic new label. NLS reads the most
	 * specific locale file first and fills only the fields that are still unset from less specific
	 * files. A key missing from messages_de.properties therefore shows the base file's text rather
	 * than the missing-message marker, and it shows the marker only when the base file also lacks
	 * it.
	 */
	public static String AdminNavigatorView_new_conference_room_label;
	public static String AdminNavigatorView_new_extension_label;
	public static String AdminNavigatorView_new_label;
	public static String AdminNavigatorView_new_location_label;
	public static String AdminNavigatorView_new_permission_group_label;
	public static String AdminNavigatorView_new_profile_label;
	public static String AdminNavigatorView_new_queue_label;
	public static String AdminNavigatorView_new_status_label;
	public static String AdminNavigatorView_new_pause_reason_label;
	public static String AdminNavigatorView_new_tenant_label;
	public static String AdminNavigatorView_permission_group_label;
	public static String AdminNavigatorView_permission_groups_label;
	public static String AdminNavigatorView_profile_label;
	public static String AdminNavigatorView_profiles_label;
	public static String AdminNavigatorView_queue_label;
	public static String AdminNavigatorView_queues_label;
	public static String AdminNavigatorView_reload_label;
	/**
	 * Fields ending in _title and _body come as pairs, a heading and the text under it, as in the
	 * reload_location and reload_server pairs here. A dialog that reads both needs both keys
	 * present. The field holds the raw value, so if a translator adds {0}-style slots, the calling
	 * code has to fill them with NLS.bind before display.
	 */
	public static String AdminNavigatorView_reload_location_body;
	public static String AdminNavigatorView_reload_location_title;
	public static String AdminNavigatorView_reload_server_body;
	public static String AdminNavigatorView_reload_server_title;
	/**
	 * This is a key separate from AdminNavigatorView_remove_label further down; the two are loaded
	 * independently. The properties file needs its own entry under exactly this name, or this
	 * field alone keeps the missing-message text.
	 */
	public static String AdminNavigatorView_remoave_label;
	/**
	 * The remove_* title and body pairs cover each removable kind in turn: conference room,
	 * extension, location, permission group, profile, queue, status, pause reason and tenant. The
	 * remove_all_conference_room_users pair is a separate prompt. Adding a new removable kind
	 * means adding both fields and both keys.
	 */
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
	public static String AdminNavigatorView_remove_pause_reason_body;
	public static String AdminNavigatorView_remove_pause_reason_title;
	public static String AdminNavigatorView_remove_tenant_body;
	public static String AdminNavigatorView_remove_tenant_title;
	/**
	 * The rename_* pairs mirror the remove_* pairs kind for kind, with the generic rename_label
	 * among them. Keeping the kinds in step across new_, remove_ and rename_ means a maintainer
	 * can find a kind's full set of strings by swapping the verb in the name.
	 */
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
	public static String AdminNavigatorView_rename_pause_reason_body;
	public static String AdminNavigatorView_rename_pause_reason_title;
	public static String AdminNavigatorView_rename_tenant_body;
	public static String AdminNavigatorView_rename_tenant_title;
	/**
	 * The server, shutdown and shutdown_server entries end the AdminNavigatorView_ server actions.
	 * shutdown_server_title and shutdown_server_body form the same heading-and-text pair as the
	 * reload pairs above.
	 */
	public static String AdminNavigatorView_server_label;
	public static String AdminNavigatorView_shutdown_label;
	public static String AdminNavigatorView_shutdown_server_body;
	public static String AdminNavigatorView_shutdown_server_title;
	/**
	 * The colon variants are keys separate from status_label and the pause reason labels, so the
	 * punctuation lives inside the translated value. A locale that writes the colon differently,
	 * or puts a space before it, changes only its properties file.
	 */
	public static String AdminNavigatorView_status_colon_label;
	public static String AdminNavigatorView_pause_reason_colon_label;
	public static String AdminNavigatorView_status_label;
	public static String AdminNavigatorView_tenant_label;
	public static String AdminNavigatorView_tenants_label;
	/**
	 * This name sits beside AdminNavigatorView_tenant_label as an independent key. NLS fills it
	 * only from an entry spelled exactly this way, so both names need their own lines in each
	 * properties file that should show translated text.
	 */
	public static String AdminNavigatorView_tennat_label;
	/**
	 * These view_* fields end in _lable while most fields here end in _label. Matching is literal,
	 * so their keys must carry the same ending, and a bulk rename of the suffix has to change the
	 * properties files in the same edit.
	 */
	public static String DefaultPermissionWindow_view_call_history_lable;
	public static String DefaultPermissionWindow_view_conference_rooms_lable;
	public static String DefaultPermissionWindow_view_extension_directories_lable;
	public static String DefaultPermissionWindow_view_extensions_lable;
	public static String DefaultPermissionWindow_view_my_extensions_lable;
	public static String DefaultPermissionWindow_view_parked_calls_lable;
	public static String DefaultPermissionWindow_view_queues_lable;
	public static String DefaultPermissionWindow_view_voicemail_lable;
	public static String DefaultPermissionWindow_view_held_calls_lable;
	/**
	 * The DefaultPermissionWindow_ labels name one permission each: adding directories and
	 * temporary rooms, agent login, call and caller-ID viewing, voice mail handling, barge,
	 * transfers, mute, record and the like. Several have same-named twins under
	 * ExtensionPermissionWindow_, SelfPermissionWindow_ and other prefixes. Each twin is loaded on
	 * its own, so two windows can show different wording for one permission.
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
	/**
	 * The defalt_* headings name the default permission sets for conference rooms, local
	 * extensions, parking lots, queues and remote extensions. As with every field, the key
	 * spelling must match the field name exactly for the value to load.
	 */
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
	/**
	 * This title and body pair belongs to the default-permissions window. pause_member,
	 * set_do_not_disturb and the two contacts labels that follow are permission names added after
	 * the pair but still part of the DefaultPermissionWindow_ group; the order of declaration has
	 * no effect on loading.
	 */
	public static String DefaultPermissionWindow_update_permissions_body;
	public static String DefaultPermissionWindow_update_permissions_title;
	public static String DefaultPermissionWindow_pause_member_label;
	public static String DefaultPermissionWindow_set_do_not_disturb_label;
	public static String DefaultPermissionWindow_manage_contacts_label;
	public static String DefaultPermissionWindow_view_contacts_label;
	/**
	 * The ExtensionPermissionWindow_ group combines permission names, activated, included and
	 * not_included column headings, and save and cancel buttons. Its save and cancel keys are
	 * distinct from the same words under other prefixes, so each window can be translated
	 * independently.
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
	/**
	 * There are two heading keys, one for all extensions and one for selected extensions, plus a
	 * general permissions label. Where a value names a specific extension through a placeholder,
	 * the caller has to bind it; the field alone holds only the pattern.
	 */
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
	/**
	 * There are two update pairs: overrides_* for per-profile overrides and permissions_* for
	 * group-level permissions of remote extensions. They are separate keys so the two save paths
	 * can report differently.
	 */
	public static String ExtensionPermissionWindow_update_remote_extension_overrides_body;
	public static String ExtensionPermissionWindow_update_remote_extension_overrides_title;
	public static String ExtensionPermissionWindow_update_remote_extension_permissions_body;
	public static String ExtensionPermissionWindow_update_remote_extension_permissions_title;
	/**
	 * The ExtensionPropertiesComposite_ labels are the field captions of an extension's property
	 * page: name, extension, peer, agent, cell phone, email, voice mail box and context, and the
	 * tab-style headings general and configuration. add and edit are button captions, please_wait
	 * is a busy text, and update_extensions is a title and body pair.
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
	/**
	 * Each properties composite declares its own please_wait key: extension, location, conference
	 * room, permission group, profile, queue and status here, and a _lable variant under
	 * TenantPropertiesComposite_. All of them are needed in the properties file even when they
	 * share wording.
	 */
	public static String ExtensionPropertiesComposite_please_wait_label;
	public static String ExtensionPropertiesComposite_update_extensions_body;
	public static String ExtensionPropertiesComposite_update_extensions_title;
	public static String ExtensionPropertiesComposite_voice_mail_box_label;
	public static String ExtensionPropertiesComposite_voice_mail_box_context_label;
	/**
	 * The later additions in this group cover agent lists, pause reasons, add and remove agent
	 * buttons, an origination location label and auto-answer. They follow the group's _label
	 * naming and need matching keys like the rest.
	 */
	public static String ExtensionPropertiesComposite_agents_label;
	public static String ExtensionPropertiesComposite_pause_reasons_label;
	public static String ExtensionPropertiesComposite_add_agent_label;
	public static String ExtensionPropertiesComposite_remove_agents_label;
	public static String ExtensionPropertiesComposite_origination_location_id_label;
	public static String ExtensionPropertiesComposite_auto_answer_label;
	/**
	 * The LocationPropertiesComposite_ labels cover a location's connection settings (host, port,
	 * login, password, admin password), the Jabber settings (domain, resource, masking, message
	 * logging) and timeout and parking fields. The asterisk and remote server connection headings
	 * are separate keys for two connection sections.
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
	/**
	 * status_label heads the field, and status_connected and status_disconnected are its two
	 * possible values. They carry no _label suffix; the loader ignores suffixes, so this has no
	 * effect beyond the key names themselves.
	 */
	public static String LocationPropertiesComposite_status_label;
	public static String LocationPropertiesComposite_status_connected;
	public static String LocationPropertiesComposite_status_disconnected;
	/**
	 * The remaining location settings cover the voice mail group and directory, device-user mode,
	 * do-not-disturb forcing, forced client updates, conference bridge, file system and voice mail
	 * agent. Each group heading and its checkbox or field caption are separate keys.
	 */
	public static String LocationPropertiesComposite_voice_mail_group_label;
	public static String LocationPropertiesComposite_voice_mail_directory_label;
	public static String LocationPropertiesComposite_device_user_mode_group_label;
	public static String LocationPropertiesComposite_device_user_mode_activate_label;
	public static String LocationPropertiesComposite_dnd_group_label;
	public static String LocationPropertiesComposite_force_dnd_label;
	public static String LocationPropertiesComposite_force_client_updates_label;
	public static String LocationPropertiesComposite_conf_bridge_label;
	public static String LocationPropertiesComposite_file_system_label;
	public static String LocationPropertiesComposite_voice_mail_agent_label;
	/**
	 * The extnesion_url_* fields caption a table of named URLs: group heading, name and URL
	 * columns, actions column, and add and remove buttons. Their keys must use the same extnesion
	 * spelling, since NLS does no fuzzy matching.
	 */
	public static String LocationPropertiesComposite_extnesion_url_group_label;
	public static String LocationPropertiesComposite_extnesion_url_name_label;
	public static String LocationPropertiesComposite_extnesion_url_label;
	public static String LocationPropertiesComposite_extnesion_url_actions_label;
	public static String LocationPropertiesComposite_extnesion_url_add_label;
	public static String LocationPropertiesComposite_extnesion_url_remove_label;
	/**
	 * There are three title and body pairs for the URL table: one for an empty name, one for a
	 * name already taken, and one to confirm deletion. The extension_url_ spelling here differs
	 * from the extnesion_url_ captions above, so the two sets of keys are not interchangeable.
	 */
	public static String LocationPropertiesComposite_no_extension_url_name_given_title;
	public static String LocationPropertiesComposite_no_extension_url_name_given_body;
	public static String LocationPropertiesComposite_extension_url_name_already_in_use_title;
	public static String LocationPropertiesComposite_extension_url_name_already_in_use_body;
	public static String LocationPropertiesComposite_extension_url_delete_title;
	public static String LocationPropertiesComposite_extension_url_delete_body;
	/**
	 * The MeetMeRoomPermissionWindow_ group mirrors the extension permission window: permission
	 * names (kick, mute, originate, steal call, transfer), activated, included and not-included
	 * headings, the apply-for-all control, and save and cancel captions, each under its own key.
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
	/**
	 * not_inclided_label and calncel_label in this group are looked up under exactly those
	 * spellings. A key spelled like the ExtensionPermissionWindow_ counterparts would not fill
	 * them.
	 */
	public static String MeetMeRoomPermissionWindow_not_inclided_label;
	public static String MeetMeRoomPermissionWindow_originate_to_label;
	public static String MeetMeRoomPermissionWindow_permissions_for_all_rooms_label;
	public static String MeetMeRoomPermissionWindow_permissions_for_room_label;
	public static String MeetMeRoomPermissionWindow_permissions_label;
	public static String MeetMeRoomPermissionWindow_save_label;
	public static String MeetMeRoomPermissionWindow_steal_call_label;
	public static String MeetMeRoomPermissionWindow_transfer_to_label;
	/**
	 * There are two update pairs, overrides_* and permissions_*, one per save path, the same split
	 * used by the extension and queue permission windows.
	 */
	public static String MeetMeRoomPermissionWindow_update_overrides_body;
	public static String MeetMeRoomPermissionWindow_update_overrides_title;
	public static String MeetMeRoomPermissionWindow_update_permissions_body;
	public static String MeetMeRoomPermissionWindow_update_permissions_title;
	/**
	 * The MeetMeRoomPropertiesComposite_ captions cover a conference room's settings: number,
	 * context, extension and name. The predefined and custom choices and the option checkboxes
	 * include announcing user count, join and leave notices, exit via pound, a menu via star,
	 * music on hold for a single user and recording.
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
	 * The ParkingLotPermissionWindow_ group has only three permission names (park, unpark, set
	 * note), plus activated, save and cancel captions and headings for group permissions and
	 * profile overrides, with the usual two update pairs.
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
	 * The PermissionGroupPropertiesComposite_ captions cover a permission group's name, its member
	 * and non-member lists with add and remove buttons between them, and one heading per
	 * permission area: conference room, local extension, remote extension, parking lot and queue.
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
	 * The ProfilePropertiesComposite_ captions cover a profile's user name, login, password and
	 * Jabber fields, its managed and unmanaged extension lists with add and remove buttons,
	 * permission override headings per area, and the barge and remote-extension visibility
	 * options.
	 */
	public static String ProfilePropertiesComposite_add_extensions_to_managed_label;
	public static String ProfilePropertiesComposite_add_label;
	public static String ProfilePropertiesComposite_can_view_all_remote_extensions_label;
	public static String ProfilePropertiesComposite_use_chan_spy_for_barge_label;
	public static String ProfilePropertiesComposite_conference_room_label;
	public static String ProfilePropertiesComposite_edit_label;
	public static String ProfilePropertiesComposite_extensions_label;
	/**
	 * There is one color label per extension state (unregistered, registered, ringing, pending,
	 * local, outside and queue linked) under an extension_state_colors heading.
	 * apply_colors_to_all_profiles and restore_defaults caption the buttons that act on that set.
	 */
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
	/**
	 * client_type_label heads a choice among three values whose captions are the personal,
	 * operator and call_center keys. Adding a client type means adding a caption key here and in
	 * every locale file that should show it translated.
	 */
	public static String ProfilePropertiesComposite_client_type_label;
	public static String ProfilePropertiesComposite_personal_label;
	public static String ProfilePropertiesComposite_operator_label;
	public static String ProfilePropertiesComposite_call_center_label;
	/**
	 * The QueuePermissionWindow_ group mirrors the other permission windows with queue-specific
	 * names: steal call, transfer and dynamic login. It has list headings for included and
	 * not-included queues and the same pair of update title and body keys.
	 */
	public static String QueuePermissionWindow_activated_label;
	/**
	 * Unlike its neighbours, apply_permissions_for_all_queues has no _label suffix. The key is
	 * still the name as written, so any attempt to match a naming pattern by script has to allow
	 * for it.
	 */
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
	/**
	 * The QueuePropertiesComposite_ captions cover a queue's name, extension and context, general
	 * and configuration headings, add and edit buttons, and the update_queue title and body pair.
	 */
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
	 * There are three title and body pairs for the alarm table: an empty alarm name, a name
	 * already in use, and delete confirmation. They follow the same shape as the location URL
	 * table's pairs under different keys.
	 */
	public static String QueuePropertiesComposite_no_alarm_name_given_title;
	public static String QueuePropertiesComposite_no_alarm_name_given_body;
	public static String QueuePropertiesComposite_alarm_name_already_in_use_title;
	public static String QueuePropertiesComposite_alarm_name_already_in_use_body;
	public static String QueuePropertiesComposite_alarm_delete_title;
	public static String QueuePropertiesComposite_alarm_delete_body;
	/**
	 * These are the alarm table's column captions: enabled, name, type, threshold, color and
	 * action, under the alarm heading, with delete_label for the remove button.
	 */
	public static String QueuePropertiesComposite_alarm_label;
	public static String QueuePropertiesComposite_alarm_enabled_label;
	public static String QueuePropertiesComposite_alarm_name_label;
	public static String QueuePropertiesComposite_alarm_type_label;
	public static String QueuePropertiesComposite_alarm_threshold_label;
	public static String QueuePropertiesComposite_alarm_color_label;
	public static String QueuePropertiesComposite_alarm_action_label;
	public static String QueuePropertiesComposite_delete_label;
	/**
	 * There is one caption per alarm type. The queue_* types measure queue-wide values (calls,
	 * agents, on call, completed, abandoned, average and highest hold time), while the call_ and
	 * agent_ types that follow measure a single call or agent. Adding a type needs a new field and
	 * key.
	 */
	public static String QueuePropertiesComposite_queue_calls_alarm_label;
	public static String QueuePropertiesComposite_queue_agents_alarm_label;
	public static String QueuePropertiesComposite_queue_on_call_alarm_label;
	public static String QueuePropertiesComposite_queue_compleated_alarm_label;
	public static String QueuePropertiesComposite_queue_abandon_alarm_label;
	public static String QueuePropertiesComposite_queue_average_hold_time_alarm_label;
	public static String QueuePropertiesComposite_queue_highest_current_hold_time_alarm_label;
	public static String QueuePropertiesComposite_call_hold_time_alarm_label;
	public static String QueuePropertiesComposite_agent_talk_time_alarm_label;
	public static String QueuePropertiesComposite_agent_calls_taken_alarm_label;
	public static String QueuePropertiesComposite_agent_idle_time_alarm_label;
	/**
	 * The SelfPermissionWindow_ group covers local-extension permissions that act on the user's
	 * own extension, such as hold, hangup, mute, record, status and voice mail. It has headings
	 * for group permissions and profile overrides and two update pairs.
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
	/**
	 * loacl_extension_permission_overrides_for_profile_label is loaded only under that exact
	 * spelling; a key written with the local_ spelling used by the next field would leave it on
	 * the missing-message text.
	 */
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
	 * The ServerPropertiesComposite_ captions cover administration login fields, the CLI, client
	 * and HTTP port fields under a ports heading, the default permissions heading with its modify
	 * button, and an update_server pair. The update-site fields follow.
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
	/**
	 * These are captions for the update-site section: URL, update site, status and site URL, plus
	 * a plain update label. Each is its own key even where wording may coincide.
	 */
	public static String ServerPropertiesComposite_url_label;
	public static String ServerPropertiesComposite_update_site_label;
	public static String ServerPropertiesComposite_update_status_label;
	public static String ServerPropertiesComposite_update_site_url_label;
	/**
	 * The StatusPropertiesComposite_ captions cover a status entry's name and type fields, general
	 * heading, add and edit buttons, busy text and update pair.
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
	 * The TenantPropertiesComposite_ captions cover a tenant's activation (activated, activate,
	 * deactivated), license details (key, licensed to, expiry, serial), contexts, music-on-hold
	 * class, account code and type. Several fields here end in _lable, and their keys must match
	 * that ending.
	 */
	public static String TenantPropertiesComposite_activated_label;
	public static String TenantPropertiesComposite_activate_label;
	public static String TenantPropertiesComposite_activate_tenant_label;
	public static String TenantPropertiesComposite_add_label;
	public static String TenantPropertiesComposite_admin_password_label;
	public static String TenantPropertiesComposite_clients_label;
	public static String TenantPropertiesComposite_configuration_label;
	/**
	 * day_label and days_label are separate keys for one and many days, so a locale can use a
	 * different plural form. Choosing between them is left to the calling code, since NLS does no
	 * plural selection.
	 */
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
	 * TenantPropertiesComposite_no and TenantPropertiesComposite_yes carry no suffix at all. As
	 * with every field, only the exact name is looked up.
	 */
	public static String TenantPropertiesComposite_no;
	public static String TenantPropertiesComposite_yes;
	public static String TenantPropertiesComposite_originating_context_label;
	public static String TenantPropertiesComposite_please_wait_lable;
	public static String TenantPropertiesComposite_queues_label;
	public static String TenantPropertiesComposite_redirecting_context_label;
	/**
	 * These four agent_login_* captions are the context, interface, name and penalty fields used
	 * for agent login settings of a tenant.
	 */
	public static String TenantPropertiesComposite_agent_login_context_label;
	public static String TenantPropertiesComposite_agent_login_interface_label;
	public static String TenantPropertiesComposite_agent_login_name_label;
	public static String TenantPropertiesComposite_agent_login_penalty_label;
	public static String TenantPropertiesComposite_account_code_label;
	public static String TenantPropertiesComposite_type_label;
	public static String TenantPropertiesComposite_update_tenant_body;
	public static String TenantPropertiesComposite_update_tenant_title;
	/**
	 * The record_file_* captions cover the recording file name pattern, its extension and the mix
	 * mode, under one group heading. The outside line number caption sits between them and the
	 * legend keys but belongs to the same tenant page.
	 */
	public static String TenantPropertiesComposite_record_file_name_group_label;
	public static String TenantPropertiesComposite_record_file_name_label;
	public static String TenantPropertiesComposite_record_file_extension_label;
	public static String TenantPropertiesComposite_record_mix_mode_label;
	public static String TenantPropertiesComposite_outside_line_number_label;
	/**
	 * The record_file_legend_* keys caption a help window for the file name pattern: a link to
	 * open it, its shell title, group headings for parent, extension, call and date-time fields,
	 * and one caption per field. Adding a new pattern field means adding a caption key here.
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
	/**
	 * These are tenant captions for paging status, native assisted transfer, the page context and
	 * ringing status. All end in _lable, and their keys must carry that ending.
	 */
	public static String TenantPropertiesComposite_page_status_lable;
	public static String TenantPropertiesComposite_page_status_enabled_lable;
	public static String TenantPropertiesComposite_native_assisted_transfer_lable;
	public static String TenantPropertiesComposite_page_context_lable;
	public static String TenantPropertiesComposite_ringing_status_lable;
	public static String TenantPropertiesComposite_serial_lable;
	/**
	 * There are three client-count captions, one per edition, mirroring the personal, operator and
	 * call-center client types under ProfilePropertiesComposite_.
	 */
	public static String TenantPropertiesComposite_personal_edition_clients_lable;
	public static String TenantPropertiesComposite_operator_edition_clients_lable;
	public static String TenantPropertiesComposite_call_center_edition_clients_lable;
	/**
	 * The TreeLocation_, TreeServer_ and TreeTenant_ keys name child folders in the navigator
	 * tree. They repeat words found under AdminNavigatorView_ (tenants, queues, profiles) as
	 * independent keys, so changing one does not change the other.
	 */
	public static String TreeLocation_status_label;
	public static String TreeLocation_pause_reasons_label;
	public static String TreeLocation_tenants_label;
	public static String TreeServer_locations_label;
	public static String TreeServer_server_label;
	public static String TreeTenant_conference_rooms_label;
	public static String TreeTenant_extensions_label;
	public static String TreeTenant_permissions_groups_label;
	public static String TreeTenant_profiles_label;
	public static String TreeTenant_queues_label;
	/**
	 * This title and body pair is reported when a view cannot be opened. If its body is meant to
	 * include an error text, the caller supplies it through NLS.bind; the stored value is only the
	 * pattern.
	 */
	public static String AdminNavigatorAction_could_not_open_view_title;
	public static String AdminNavigatorAction_could_not_open_view_body;
	/**
	 * There is one caption per extension button that a server-wide setting can show or hide: hold,
	 * park, record, hangup, cell phone, voice mail, agent, email, chat, mute, barge and do not
	 * disturb, under a group heading. These fields belong to the ServerPropertiesComposite_ prefix
	 * despite being declared apart from it.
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
	 * The UpdateComposite_ captions track an update check through its stages: checking, available
	 * or not, downloading, decompressing, ready to install and installing, with an error caption
	 * and buttons to check, download, cancel and install. Each stage reads its own key.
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
	 * This title and body pair is for confirming an update. Like the other pairs, both keys need
	 * entries, or that half shows the missing-message text.
	 */
	public static String UpdateComposite_update_confirm_title;
	public static String UpdateComposite_update_confirm_body;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks instances; every value lives in the static fields filled when
	 * the class is initialized, so there is nothing for an instance to hold.
	 */
	private Messages() {
	}
}
