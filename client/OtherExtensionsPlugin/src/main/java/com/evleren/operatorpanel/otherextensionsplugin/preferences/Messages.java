/*
 * Holds the localized label texts for the plug-in's preference pages as public static strings. NLS
 * fills them once, when the class is first loaded. Pages then read them as plain fields, for
 * example the chat page's checkbox and field labels.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * Provides access to the message properties file. All class members are
 * statically instantiated during initialization by the referencing class.
 */
public class Messages extends NLS {
	/**
	 * Names the messages properties file in this package. NLS loads it through the class's bundle
	 * and picks locale-specific variants by the usual file-name suffix rules.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.otherextensionsplugin.preferences.messages"; //$NON-NLS-1$

	public static String RemoteExtensionBoxSizePreferencePage_dynamic_label;
	public static String RemoteExtensionBoxSizePreferencePage_fixed_label;
	public static String RemoteExtensionBoxSizePreferencePage_fixed_size_is_to_large_label;
	public static String RemoteExtensionBoxSizePreferencePage_please_provide_a_fixed_size_label;
	public static String RemoteExtensionBoxSizePreferencePage_px_label;
	public static String RemoteExtensionBoxSizePreferencePage_size_label;
	public static String RemoteExtensionBoxSizePreferencePage_list_view_show_detail_label;
	public static String RemoteExtensionBoxSizePreferencePage_extension_box_group_label;
	public static String RemoteExtensionBoxSizePreferencePage_extension_list_group_label;
	public static String RemoteExtensionBoxSizePreferencePage_transfer_label;
	public static String RemoteExtensionBoxSizePreferencePage_blind_transfer_label;
	public static String RemoteExtensionBoxSizePreferencePage_assisted_transfer_label;
	public static String RemoteExtensionBoxSizePreferencePage_ask_transfer_label;
	public static String ChatPreferencePage_sound_label;
	public static String ChatPreferencePage_flash_user_tab_on_new_message_label;
	public static String ChatPreferencePage_flash_chat_window_tab_on_new_message_label;
	public static String ChatPreferencePage_flash_task_bar_on_new_message_label;
	public static String ChatPreferencePage_flash_tray_icon_on_new_message_label;
	/**
	 * Each field name must equal a key in the properties file exactly, including the double
	 * underscore here. A field with no matching key gets a placeholder text from NLS instead of
	 * its label.
	 */
	public static String ChatPreferencePage_chat_popup_duration__label;
	public static String ChatPreferencePage_popup_when_open_label;
	public static String ChatPreferencePage_flash_task_bar_label;
	public static String ChatPreferencePage_popup_label;
	public static String ChatPreferencePage_show_previous_chat_session_label;
	public static String ChatPreferencePage_popup_width_label;
	public static String ChatPreferencePage_popup_height_label;
	public static String ChatPreferencePage_popup_font_size_label;

	public static String ChatPreferencePage_display_domain_name_in_chat_user_tab_label;

	/**
	 * Private so the class is never instantiated; only its static fields are used.
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
