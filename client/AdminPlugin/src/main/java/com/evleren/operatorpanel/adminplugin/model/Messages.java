/*
 * Holds localized status texts and dialog titles and bodies. NLS fills them when the class is
 * first used: it reads the bundle named by BUNDLE_NAME and assigns each value to the public static
 * field whose name matches its key. A field with no matching key is set by NLS to a
 * missing-message text instead of staying null.
 */
package com.evleren.operatorpanel.adminplugin.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS 
{
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.adminplugin.model.messages"; //$NON-NLS-1$
	
	/**
	 * Field names must match the bundle keys exactly as spelled here, so renaming a field means
	 * renaming its key too.
	 */
	public static String Administrator_connection_failed_status;
	public static String Administrator_atempting_to_connect_to_server_status;
	public static String Administrator_could_not_contact_host_status;
	public static String Administrator_connected_status;
	public static String Administrator_disconnected_status;
	public static String Administrator_disconnecting_status;
	public static String Administrator_location_renamed_title;
	public static String Administrator_location_renamed_body;
	public static String Administrator_location_removed_title;
	public static String Administrator_location_removed_body;
	public static String Administrator_tenant_renamed_title;
	public static String Administrator_tenant_renamed_body;
	public static String Administrator_tenant_removed_title;
	public static String Administrator_tenant_removed_body;
	public static String Administrator_server_connectin_lost_title;
	public static String Administrator_server_connection_lost_body;
	public static String Administrator_update_label;
	public static String Administrator_update_body_1_label;
	public static String Administrator_update_body_2_label;
	public static String RequestHandler_could_not_perform_action_title;
	public static String BroadcastListener_server_shutdown_title;
	public static String BroadcastListener_server_shutdown_body;
	public static String Administrator_server_configuration_change_title;
	/**
	 * Each numbered field is a separate key and needs its own entry in the bundle.
	 */
	public static String Administrator_server_configuration_change_1;
	public static String Administrator_server_configuration_change_2;
	public static String Administrator_server_configuration_change_3;
	public static String Administrator_server_configuration_change_4;
	
	static 
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() 
	{
	}
}
