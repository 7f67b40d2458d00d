/*
 * Holds the update plug-in's user-facing texts as public static String fields, filled by Eclipse
 * NLS from the properties bundle named in BUNDLE_NAME; other classes read them directly as dialog
 * titles and exception messages.
 */
package com.evleren.operatorpanel.update;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved on the classpath, so messages.properties must sit in this package.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.update.messages"; //$NON-NLS-1$

	/**
	 * Private: the class is used only through its static fields.
	 */
	private Messages() {
	}

	/**
	 * Each field name must equal a key in the properties file. The values are assigned in the
	 * static initializer when the class is first used, so no read sees them unset.
	 */
	public static String UpdateLog_unexpected_exception;
	public static String Updater_update_failed_label;
	public static String Updater_update_successful_label;
	public static String Updater_update_location_path_malformed_label;
	public static String Updater_unable_to_open_update_site_label;
	public static String Updater_update_site_contains_no_features_label;
	public static String Updater_unable_to_access_update_target_label;
	public static String Updater_update_traget_contains_no_features_label;
	public static String Updater_application_up_to_date_label;
	public static String Updater_application_is_up_to_date_label;
    public static String Updater_an_unexpected_exception_occurred_while_attempting_to_update_label;
    public static String Updater_a_restart_is_requierd_for_updates_to_take_effect_label;
    public static String Updater_update_path_does_not_exist_label;
    public static String Updater_failed_to_uninstall_old_version_label;
    public static String Updater_profile_registry_not_found_label;
    public static String Updater_profile_not_found_label;
    public static String Updater_no_installable_units_found_label;
    public static String Updater_failed_to_load_repository_manager_label;
    public static String Updater_no_repositories_provided_label;
    public static String Updater_failed_to_load_planner_label;
    public static String Updater_checking_for_updates_label;
    public static String Updater_loading_repositories_label;
    public static String Updater_checking_repositories_for_updates_label;
    public static String Updater_could_not_load;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
