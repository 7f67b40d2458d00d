/*
 * Builds a chat settings page from JFace field editors, each bound to a preference-store key, so
 * the base class loads the values, restores defaults and stores them itself. The store is the
 * plug-in's, set in the constructor because init does nothing.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ChatPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
    
    public ChatPreferencePage() {
	// GRID lays out each editor as a label and control in grid columns.
	super(FieldEditorPreferencePage.GRID);
	setPreferenceStore(Activator.getDefault().getPreferenceStore());
    }
    
    @Override
    public void createFieldEditors() {
	// Each key string must match the key the rest of the plug-in reads and, for Restore Defaults
	// to give a sensible value, a default set in PreferenceInitializer.
	addField(new BooleanFieldEditor("playChatSounds", Messages.ChatPreferencePage_sound_label,
		getFieldEditorParent()));
	
	addField(new BooleanFieldEditor("flashUserTabOnNewMessage",
		Messages.ChatPreferencePage_flash_user_tab_on_new_message_label, getFieldEditorParent()));
	
	addField(new BooleanFieldEditor("flashChatWindowTabOnNewMessage",
		Messages.ChatPreferencePage_flash_chat_window_tab_on_new_message_label, getFieldEditorParent()));
	
	addField(new BooleanFieldEditor("flashTaskBarOnNewMessage",
		Messages.ChatPreferencePage_flash_task_bar_on_new_message_label, getFieldEditorParent()));
	
	addField(new BooleanFieldEditor("flashTrayOnNewMessage",
		Messages.ChatPreferencePage_flash_tray_icon_on_new_message_label, getFieldEditorParent()));
	
	addField(new BooleanFieldEditor("displayDomainNameInChatUserTab",
		Messages.ChatPreferencePage_display_domain_name_in_chat_user_tab_label, getFieldEditorParent()));
	
	addField(new BooleanFieldEditor("popupOnIncomingChat", Messages.ChatPreferencePage_popup_label,
		getFieldEditorParent()));
	addField(new BooleanFieldEditor("showPreviousChatSession",
		Messages.ChatPreferencePage_show_previous_chat_session_label, getFieldEditorParent()));
	// IntegerFieldEditor rejects non-integer input and marks the page invalid until it is
	// corrected; its default of 5 comes from PreferenceInitializer.
	addField(new IntegerFieldEditor("incomingChatPopupDuration", Messages.ChatPreferencePage_chat_popup_duration__label,
		getFieldEditorParent()));
    }
    
    public void init(IWorkbench workbench) {
    }
    
}
