/*
 * Seeds default values into the plug-in's preference store for the extension box, list view,
 * transfer and chat settings. Defaults sit beneath user-set values, so a stored choice wins. The
 * page's restore-defaults step returns to these values.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class that is a preference initializer for the plug-in preferences.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#
	 * initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault("extensionBoxCallerIdLabelFixed", false); //$NON-NLS-1$
		store.setDefault("extensionBoxCallerIdLabelFixedSize", 300); //$NON-NLS-1$
		// Each key string must match the one used by the preference pages and readers character
		// for character. Otherwise a reader sees the store's built-in fallback of false, 0 or an
		// empty string.
		store.setDefault("playChatSounds", true); //$NON-NLS-1$
		store.setDefault("flashTaskBarOnIncomingChat", true); //$NON-NLS-1$
		store.setDefault("popupOnIncomingChat", true); //$NON-NLS-1$
		store.setDefault("popupOnIncomingChatWhenOpen", false); //$NON-NLS-1$
		store.setDefault("flashUserTabOnNewMessage", true); //$NON-NLS-1$
		store.setDefault("flashChatWindowTabOnNewMessage", true); //$NON-NLS-1$
		store.setDefault("flashTaskBarOnNewMessage", true); //$NON-NLS-1$
		store.setDefault("flashTrayOnNewMessage", true); //$NON-NLS-1$
		store.setDefault("incomingChatPopupDuration", 5); //$NON-NLS-1$
		store.setDefault("displayDomainNameInChatUserTab", false); //$NON-NLS-1$
		store.setDefault("listViewShowDetail", false); //$NON-NLS-1$
		store.setDefault("showPreviousChatSession", true); //$NON-NLS-1$
		// Width, height and font size default to 0, which the chat page's integer editors show
		// until the user enters a value.
		store.setDefault("popupWidth", 0); //$NON-NLS-1$
		store.setDefault("popupHeight", 0); //$NON-NLS-1$
		store.setDefault("popupFontSize", 0); //$NON-NLS-1$
		store.setDefault("transferType", "blind"); // default blind-transfer //$NON-NLS-1$//
	}

}
