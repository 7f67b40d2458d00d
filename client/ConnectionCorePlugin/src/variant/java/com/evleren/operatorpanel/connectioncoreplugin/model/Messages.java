/*
 * Binds the public static String fields below to localized text from the messages bundle in this
 * package when the class loads. NLS.initializeMessages treats each field name as a key and assigns
 * the text found for it, choosing among locale variants of the bundle by their file suffix. The
 * class holds only these texts and is never instantiated.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Dotted base name of the bundle. NLS resolves it to messages.properties and its locale
	 * variants in this package, so moving either the class or the file means changing this value.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.connectioncoreplugin.model.messages"; //$NON-NLS-1$

	// BroadcastListener.java
	public static String BroadcastListener_broadcast_listener_timedout;
	/**
	 * Each field name is the bundle key itself, spelling included, so renaming a field means
	 * renaming the key in every locale file. The fields stay non-final so that NLS can assign
	 * them.
	 */
	public static String BroadcastListener_error_listening_for_broadcasts;
	public static String BroadcastListener_location_removed_body;
	public static String BroadcastListener_location_removed_title;
	public static String BroadcastListener_location_renamed_body;
	public static String BroadcastListener_location_renamed_title;
	public static String BroadcastListener_profile_removed_body;
	public static String BroadcastListener_profile_removed_title;
	public static String BroadcastListener_profile_renamed_body;
	public static String BroadcastListener_profile_renamed_title;
	public static String BroadcastListener_server_shutdown_body;
	public static String BroadcastListener_server_shutdown_title;
	public static String BroadcastListener_tenant_removed_body;
	public static String BroadcastListener_tenant_removed_title;
	public static String BroadcastListener_tenant_renamed_body;
	public static String BroadcastListener_tenant_renamed_title;
	public static String BroadcastListener_asterisk_connection_lost_title;
	public static String BroadcastListener_asterisk_connection_lost_body;

	// Core.java
	public static String Core_error_parsing_profilexml;

	// Profile.java
	public static String Profile_atempting_to_connect_status;
	/**
	 * Texts for the profile's connection states, errors and popups. Each numbered body part is a
	 * separate key, so adding a part needs both a field and a key.
	 */
	public static String Profile_call_on_extension;
	public static String Profile_connected_status;
	public static String Profile_connection_faild;
	public static String Profile_connection_faild_status;
	public static String Profile_could_not_connect_to_server_body_1;
	public static String Profile_could_not_connect_to_server_body_2;
	public static String Profile_could_not_connect_to_server_title;
	public static String Profile_could_not_contact_host_body_1;
	public static String Profile_could_not_contact_host_body_2;
	public static String Profile_could_not_contact_host_status;
	public static String Profile_could_not_contact_host_title;
	public static String Profile_disconnected_status;
	public static String Profile_disconnecting_status;
	public static String Profile_im_server_could_not_connect_body;
	public static String Profile_im_server_could_not_connect_title;
	public static String Profile_incoming;
	public static String Profile_local;
	public static String Profile_no_im_connection_body;
	public static String Profile_no_im_connection_title;
	public static String Profile_outside;
	public static String Profile_call_type_label;
	public static String Profile_incoming_call_popup_for_extension_label;
	public static String Profile_server_configuration_change_body_1;
	public static String Profile_server_configuration_change_body_2;
	public static String Profile_server_configuration_change_body_3;
	public static String Profile_server_configuration_change_body_4;
	public static String Profile_server_configuration_change_title;
	public static String Profile_server_connection_lost_body_1;
	public static String Profile_server_connection_lost_body_2;
	public static String Profile_server_connection_lost_title;
	
	/**
	 * Labels for the new voicemail popup; the names must keep their exact spelling to match their
	 * keys.
	 */
	public static String Profile_new_voice_mail_popup_header_label;
	public static String Profile_new_voice_mail_popup_durration_label;
	public static String Profile_new_voice_mail_popup_on_label;
	
	/**
	 * Labels for the update notice, again split into numbered keys.
	 */
	public static String Profile_update_label;
	public static String Profile_update_body_1_label;
	public static String Profile_update_body_2_label;

	// RequestHandler.java
	public static String RequestHandler_could_not_perform_action;

	/**
	 * Texts for request and reply errors, timeouts and an interrupted wait.
	 */
	public static String RequestHandler_error_listening_reply;
	public static String RequestHandler_error_setup_read_write;
	public static String RequestHandler_error_socket_queue_link;
	public static String RequestHandler_error_socket_queue_take;
	public static String RequestHandler_noop_thread_sleep_interrupted;
	public static String RequestHandler_timeout_listening_reply;

	// Utilities.java
	public static String Utilities_unknown;
	/**
	 * Short labels; like every field here, each stays unset until the static block below runs.
	 */
	public static String Utilities_barge;
	public static String Utilities_page;
	public static String Utilities_conference_room;
	
	/**
	 * Assisted transfer labels. The spelling lable is part of each key and must match the bundle
	 * files.
	 */
	public static String Profile_assisted_transfer_lable;
	public static String Profile_assisted_transfer_caller_lable;
	public static String Profile_assisted_transfer_from_lable;
	public static String Profile_assisted_transfer_to_lable;
	public static String Profile_assisted_transfer_voice_lable;
	public static String Profile_assisted_transfer_hold_lable;
	public static String Profile_assisted_transfer_cancel_lable;
	public static String Profile_assisted_transfer_transfer_lable;
	
	/**
	 * Title and body of the demo popup, each loaded from its own key.
	 */
	public static String Profile_demo_popup_title;
	public static String Profile_demo_popup_body;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
