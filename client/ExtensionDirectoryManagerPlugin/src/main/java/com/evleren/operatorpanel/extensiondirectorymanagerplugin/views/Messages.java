/*
 * Holds the extension directory view's localized UI strings as public static fields that Eclipse
 * NLS fills from a properties bundle when the class is first loaded, so callers read them
 * directly, e.g. Messages.ExtensionDirectoryManagerView_remove_label.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name to the messages properties files in the views package and uses a
	 * locale-specific variant where one exists.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.extensiondirectorymanagerplugin.views.messages"; //$NON-NLS-1$
	/**
	 * Each field's name is the key looked up in the bundle, so renaming a field means renaming its
	 * key in the properties files too.
	 */
	public static String Startup_extension_directories_name;
	public static String ExtensionDirectoryManagerView_add_label;
	public static String ExtensionDirectoryManagerView_cannot_add_extensions_across_profiles_body;
	public static String ExtensionDirectoryManagerView_cannot_perform_action_title;
	public static String ExtensionDirectoryManagerView_collapse_all_label;
	public static String ExtensionDirectoryManagerView_expand_all_label;
	public static String ExtensionDirectoryManagerView_permissions_label;
	public static String ExtensionDirectoryManagerView_remove_directory_body;
	public static String ExtensionDirectoryManagerView_remove_directory_title;
	public static String ExtensionDirectoryManagerView_remove_label;
	public static String ExtensionDirectoryManagerView_rename_label;
	public static String PermissionWindow_add_label;
	public static String PermissionWindow_add_user_label;
	public static String PermissionWindow_admin_extension_label;
	public static String PermissionWindow_admin_label;
	public static String PermissionWindow_cancel_label;
	public static String PermissionWindow_owner_label;
	public static String PermissionWindow_permissions_for_directory_title;
	public static String PermissionWindow_remove_extension_label;
	public static String PermissionWindow_remove_permissions_label;
	public static String PermissionWindow_save_label;
	public static String PermissionWindow_set_label;
	public static String PermissionWindow_set_owner_label;
	public static String PermissionWindow_user_label;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class is only a holder of static fields, so it is never instantiated.
	 */
	private Messages() {
	}
}
