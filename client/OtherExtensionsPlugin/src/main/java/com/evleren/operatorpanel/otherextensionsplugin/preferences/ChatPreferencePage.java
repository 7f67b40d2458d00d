package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>,
 * we can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * 
 */
public class ChatPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Default constructor
	 */
	public ChatPreferencePage() {
		// GRID layout aligns each editor's label and control in columns.
		super(GRID);
		// Values are read from and saved to this plug-in's store, where PreferenceInitializer sets
		// the defaults.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	public void createFieldEditors() {
		// Each key string must match, character for character, the key used by
		// PreferenceInitializer and by the code that reads the setting. A different spelling is
		// stored as a separate preference.
		addField(new BooleanFieldEditor("playChatSounds", Messages.ChatPreferencePage_sound_label, //$NON-NLS-1$
				getFieldEditorParent()));

		addField(new BooleanFieldEditor("flashUserTabOnNewMessage", Messages.ChatPreferencePage_flash_user_tab_on_new_message_label, //$NON-NLS-1$
				getFieldEditorParent()));

		addField(new BooleanFieldEditor("flashChatWindowTabOnNewMessage", Messages.ChatPreferencePage_flash_chat_window_tab_on_new_message_label, //$NON-NLS-1$
				getFieldEditorParent()));

		addField(new BooleanFieldEditor("flashTaskBarOnNewMessage", Messages.ChatPreferencePage_flash_task_bar_on_new_message_label, //$NON-NLS-1$
				getFieldEditorParent()));

		addField(new BooleanFieldEditor("flashTrayOnNewMessage", Messages.ChatPreferencePage_flash_tray_icon_on_new_message_label, //$NON-NLS-1$
				getFieldEditorParent()));

		addField(new BooleanFieldEditor("displayDomainNameInChatUserTab", Messages.ChatPreferencePage_display_domain_name_in_chat_user_tab_label, //$NON-NLS-1$
				getFieldEditorParent()));

		addField(new BooleanFieldEditor("popupOnIncomingChat", Messages.ChatPreferencePage_popup_label, //$NON-NLS-1$
				getFieldEditorParent()));

		addField(new BooleanFieldEditor("popupOnIncomingChatWhenOpen", Messages.ChatPreferencePage_popup_when_open_label, //$NON-NLS-1$
				getFieldEditorParent()));

		addField(new BooleanFieldEditor("showPreviousChatSession", Messages.ChatPreferencePage_show_previous_chat_session_label, //$NON-NLS-1$
				getFieldEditorParent()));

		// IntegerFieldEditor accepts only whole numbers, by default from zero upward. Any other
		// input marks the page invalid and blocks saving.
		addField(new IntegerFieldEditor("popupWidth", Messages.ChatPreferencePage_popup_width_label, //$NON-NLS-1$
				getFieldEditorParent()));

		addField(new IntegerFieldEditor("popupHeight", Messages.ChatPreferencePage_popup_height_label, //$NON-NLS-1$
				getFieldEditorParent()));

		// The stored default of zero for width, height and font size lies within the editor's
		// accepted range.
		addField(new IntegerFieldEditor("popupFontSize", Messages.ChatPreferencePage_popup_font_size_label, //$NON-NLS-1$
				getFieldEditorParent()));

		// The default of 5 comes from PreferenceInitializer. Restore Defaults on this page returns
		// to it.
		addField(new IntegerFieldEditor("incomingChatPopupDuration", Messages.ChatPreferencePage_chat_popup_duration__label, //$NON-NLS-1$
				getFieldEditorParent()));
	}

	/**
	 * Implements the <code>init</code> method of IWorkbenchPreferencePage.
	 * Initializes this preference page for the given workbench.
	 */
	public void init(IWorkbench workbench) {
	}

}
