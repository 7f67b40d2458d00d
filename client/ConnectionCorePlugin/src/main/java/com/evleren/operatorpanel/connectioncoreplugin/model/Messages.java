/*
 * Holds localized user-facing strings as public static fields, filled from a properties bundle by
 * the Eclipse NLS mechanism. When the class is first initialized, its static block passes
 * BUNDLE_NAME and this class to NLS.initializeMessages. That call assigns each field the value of
 * the key with the identical name. Callers read the fields directly, such as
 * Messages.Profile_connected_status, without any lookup method.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS to use its static field-binding support; no instance is ever needed.
 */
public class Messages extends NLS
{
    /**
     * Base name of the bundle, resolved like a class name: the messages properties files in this
     * same package, with locale variants chosen through NLS. If the class or the files move to
     * another package, this string must change with them.
     */
    private static final String BUNDLE_NAME = "com.evleren.operatorpanel.connectioncoreplugin.model.messages"; //$NON-NLS-1$
    /**
     * Each field name is also its bundle key, so renaming a field without renaming the matching
     * key in the properties files leaves that field without its text. Keys are grouped by prefix,
     * and _title and _body pairs share a stem.
     */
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
    public static String BroadcastListener_asterisk_connection_lost_title;
    public static String BroadcastListener_asterisk_connection_lost_body;
    public static String Core_error_parsing_profilexml;
    public static String Profile_atempting_to_connect_status;
    public static String Profile_call_on_extension;
    public static String Profile_connected_status;
    public static String Profile_connection_faild;
    public static String Profile_connection_faild_status;
    /**
     * Numbered keys such as _body_1 and _body_2 are separate strings; any joining happens in the
     * code that reads them.
     */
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
    public static String Profile_new_voice_mail_popup_header_label;
    public static String Profile_new_voice_mail_popup_durration_label;
    public static String Profile_new_voice_mail_popup_on_label;
    public static String Profile_update_label;
    public static String Profile_update_body_1_label;
    public static String Profile_update_body_2_label;
    public static String RequestHandler_could_not_perform_action;
    public static String RequestHandler_error_listening_reply;
    public static String RequestHandler_error_setup_read_write;
    public static String RequestHandler_error_socket_queue_link;
    public static String RequestHandler_error_socket_queue_take;
    public static String RequestHandler_noop_thread_sleep_interrupted;
    public static String RequestHandler_timeout_listening_reply;
    public static String Utilities_unknown;
    public static String Utilities_barge;
    public static String Utilities_page;
    public static String Utilities_conference_room;
    /**
     * Spellings such as lable and faild are part of the keys and must match the properties files
     * exactly.
     */
    public static String Profile_assisted_transfer_lable;
    public static String Profile_assisted_transfer_caller_lable;
    public static String Profile_assisted_transfer_from_lable ;
    public static String Profile_assisted_transfer_to_lable;
    public static String Profile_assisted_transfer_voice_lable;
    public static String Profile_assisted_transfer_hold_lable ;
    public static String Profile_assisted_transfer_cancel_lable;
    public static String Profile_assisted_transfer_transfer_lable;
    public static String Profile_demo_popup_title ;
    public static String Profile_demo_popup_body;
    public static String QueueView_pause_reason_dialog_title;
    public static String QueueView_pause_reason_dialog_label;
    public static String QueueView_pause_label;
    
    /**
     * Runs once at class initialization, before any field can be read, so every field is populated
     * on first use of Messages.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor: the class only holds static strings and is never instantiated.
     */
    private Messages()
    {
    }
}
