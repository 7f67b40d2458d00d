/*
 * Holds the plugin's user-visible texts as public static String fields, one per key of a
 * properties resource bundle. When the class is first used, its static initializer calls Eclipse
 * NLS, which assigns each field the value of the bundle key with the same name. Other classes then
 * read the fields directly, for example DemoPopupWindow passes the two demo popup texts to an
 * information dialog.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file that NLS looks up in this package, so the default texts
	 * come from messages.properties and locale variants such as messages_de.properties override
	 * them for a matching locale.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.connectioncoreplugin.model.messages"; //$NON-NLS-1$

	// BroadcastListener
	public static String BroadcastListener_broadcast_listener_timedout;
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

	/**
	 * Grouped with the broadcast texts, but each field is matched to its key by name alone, so
	 * where it sits in the class has no effect.
	 */
	public static String BroadcastListener_asterisk_connection_lost_title;
	public static String BroadcastListener_asterisk_connection_lost_body;


	// Core
	public static String Core_error_parsing_profilexml;
	
	// Profile general
	public static String Profile_atempting_to_connect_status;
	/**
	 * The fields must stay public, static and non-final, because NLS sets only fields of that kind
	 * and would leave any other field unset.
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
	
	// server configuration change
	public static String Profile_server_configuration_change_body_1;
	public static String Profile_server_configuration_change_body_2;
	public static String Profile_server_configuration_change_body_3;
	public static String Profile_server_configuration_change_body_4;
	public static String Profile_server_configuration_change_title;	
	public static String Profile_server_connection_lost_body_1;
	public static String Profile_server_connection_lost_body_2;
	public static String Profile_server_connection_lost_title;

	// new voice mail popup 
	public static String Profile_new_voice_mail_popup_header_label;

	public static String Profile_new_voice_mail_popup_durration_label;

	public static String Profile_new_voice_mail_popup_on_label;
	public static String Profile_update_label;
	public static String Profile_update_body_1_label;
	public static String Profile_update_body_2_label;
	
	
	// request handler
	public static String RequestHandler_could_not_perform_action;
	/**
	 * Error and timeout texts for request handling, kept in the same bundle as the dialog texts.
	 */
	public static String RequestHandler_error_listening_reply;
	public static String RequestHandler_error_setup_read_write;
	public static String RequestHandler_error_socket_queue_link;
	public static String RequestHandler_error_socket_queue_take;
	public static String RequestHandler_noop_thread_sleep_interrupted;
	public static String RequestHandler_timeout_listening_reply;

	// general utilities
	public static String Utilities_unknown;
	public static String Utilities_barge;
	public static String Utilities_page;
	public static String Utilities_conference_room;
	
	// assisted transfer prompt 
	public static String Profile_assisted_transfer_lable;
	public static String Profile_assisted_transfer_caller_lable;
	public static String Profile_assisted_transfer_from_lable;
	public static String Profile_assisted_transfer_to_lable;
	public static String Profile_assisted_transfer_voice_lable;
	public static String Profile_assisted_transfer_hold_lable;
	public static String Profile_assisted_transfer_cancel_lable;
	public static String Profile_assisted_transfer_transfer_lable;
	
	//popup window information
	public static String Profile_demo_popup_title;
	/**
	 * Read by DemoPopupWindow's timer task as the dialog body, while the title field above gives
	 * the dialog heading.
	 */
	public static String Profile_demo_popup_body;

	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; callers only read its static fields.
	 */
	private Messages() {
	}
}
