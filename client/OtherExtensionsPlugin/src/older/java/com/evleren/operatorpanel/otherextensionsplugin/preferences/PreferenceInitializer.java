/*
 * Sets default values in the plug-in preference store. setDefault writes only the default layer,
 * so any value the user has stored wins. The getDefault calls and Restore Defaults read these
 * values.
 */
package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
     * ()
     */
    public void initializeDefaultPreferences() {
	IPreferenceStore store = Activator.getDefault().getPreferenceStore();
	store.setDefault("extensionBoxCallerIdLabelFixed", false);
	// Fallback extension box size in pixels. The remote extension page restores it when the size
	// text is blank (-1) or above 3000.
	store.setDefault("extensionBoxCallerIdLabelFixedSize", 300);
	store.setDefault("playChatSounds", true);
	store.setDefault("flashTaskBarOnIncomingChat", true);
	store.setDefault("popupOnIncomingChat", true);
	store.setDefault("flashUserTabOnNewMessage", true);
	store.setDefault("flashChatWindowTabOnNewMessage", true);
	store.setDefault("flashTaskBarOnNewMessage", true);
	store.setDefault("flashTrayOnNewMessage", true);
	store.setDefault("incomingChatPopupDuration", 5);
	store.setDefault("displayHostNameInChatUserTab", false);
	store.setDefault("listViewShowDetail", false);
	store.setDefault("showPreviousChatSession", true);
	// Must be one of the strings the transfer listeners write: blind, assisted or ask.
	store.setDefault("transferType", "blind");
    }
}
