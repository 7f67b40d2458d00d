/*
 * Holds the localized labels for the preference pages: at class load, NLS fills each public static
 * String field with the bundle entry whose key equals the field name.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle; NLS looks up locale-specific variants of the same base
     * name.
     */
    private static final String BUNDLE_NAME = "com.evleren.operatorpanel.otherextensionsplugin.preferences.messages"; //$NON-NLS-1$
    /**
     * Field names are the bundle keys, so renaming a field without renaming its properties entry
     * leaves the field without its text. Keep both in step.
     */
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
    /**
     * Labels for ChatPreferencePage; the fields above are for the remote extension page.
     */
    public static String ChatPreferencePage_sound_label;
    public static String ChatPreferencePage_flash_user_tab_on_new_message_label;
    public static String ChatPreferencePage_flash_chat_window_tab_on_new_message_label;
    public static String ChatPreferencePage_flash_task_bar_on_new_message_label;
    public static String ChatPreferencePage_flash_tray_icon_on_new_message_label;
    public static String ChatPreferencePage_chat_popup_duration__label;
    public static String ChatPreferencePage_flash_task_bar_label;
    public static String ChatPreferencePage_popup_label;
    public static String ChatPreferencePage_show_previous_chat_session_label;
    
    public static String ChatPreferencePage_display_domain_name_in_chat_user_tab_label;
    
    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    
    /**
     * Private, since the class only holds static fields.
     */
    private Messages() {
    }
}
