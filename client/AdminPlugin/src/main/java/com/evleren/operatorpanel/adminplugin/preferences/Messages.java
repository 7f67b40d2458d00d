/*
 * Holds the localized strings for the admin preference page as public static fields, which NLS
 * fills in from the named message bundle when the class loads.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle. Each field below is matched to the key of exactly the
     * same name, so renaming a field requires renaming its key too.
     */
    private static final String BUNDLE_NAME = "com.evleren.operatorpanel.adminplugin.preferences.messages"; //$NON-NLS-1$

    public static String AdminPreferencePage_host_label;

    public static String AdminPreferencePage_location_label;

    public static String AdminPreferencePage_login_label;

    public static String AdminPreferencePage_password_label;

    public static String AdminPreferencePage_port_label;

    public static String AdminPreferencePage_port_out_of_range_error;

    public static String AdminPreferencePage_provide_a_host_error;

    public static String AdminPreferencePage_provide_a_location_error;

    public static String AdminPreferencePage_provide_a_password_error;

    public static String AdminPreferencePage_provide_a_port_error;

    public static String AdminPreferencePage_provide_a_tenant_error;

    public static String AdminPreferencePage_provide_a_user_name_error;

    public static String AdminPreferencePage_server_label;

    public static String AdminPreferencePage_tenant_label;

    public static String AdminPreferencePage_type_label;

    public static String AdminPreferencePage_user_name_label;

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
