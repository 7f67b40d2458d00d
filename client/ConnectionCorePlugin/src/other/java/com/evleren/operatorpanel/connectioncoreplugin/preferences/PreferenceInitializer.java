package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer
{
	/**
	 * Initializes default preferences
	 */
	@Override
	public void initializeDefaultPreferences()
	{
		// Defaults are held in memory and are not written out as stored values. They must use the
		// same key strings the pages read and write.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		// An empty Profiles element, so the value is well-formed XML before any profile is added.
		store.setDefault("Profiles", "<Profiles></Profiles>"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("AutoConnectProfiles", true); //$NON-NLS-1$

		// Call popup preferences
		store.setDefault("CIDPopupEnable", true); //$NON-NLS-1$
		store.setDefault("CIDPopupDuration", 5); //$NON-NLS-1$

		// URL popup preferences
		store.setDefault("URLPopupEnable", false); //$NON-NLS-1$

		store.setDefault("PopupURLOn", "never"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("PopupOnIncomingOfficeCall", false); //$NON-NLS-1$
		store.setDefault("PopupType", "url"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("PopupURL", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("PopupApp", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("PopupAppArgs", ""); //$NON-NLS-1$ //$NON-NLS-2$

		// Advanced preferences
		store.setDefault("RequestTimeout", 10); //$NON-NLS-1$
		store.setDefault("ExtendedRequestTimeout", 30); //$NON-NLS-1$
		store.setDefault("ActionTimeout", 10); //$NON-NLS-1$

		// Parked call alert preferences
		store.setDefault("ParkedCallAlertEnabled", false); //$NON-NLS-1$
		store.setDefault("ParkedCallAlertSoundEnabled", true); //$NON-NLS-1$
		store.setDefault("ParkedCallAlertSound", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The parked call page writes this 5 back into a delay field left blank, as it does for
		// the note and hold time delays below.
		store.setDefault("ParkedCallAlertPopupDelay", 5); //$NON-NLS-1$

		// Parked call note alert preferences
		store.setDefault("ParkedCallNoteAlertEnabled", false); //$NON-NLS-1$
		store.setDefault("ParkedCallNoteAlertSoundEnabled", true); //$NON-NLS-1$
		store.setDefault("ParkedCallNoteAlertSound", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("ParkedCallNoteAlertPopupDelay", 5); //$NON-NLS-1$

		// Parked call hold time alert preferences
		store.setDefault("ParkedCallHoldTimeAlertEnabled", false); //$NON-NLS-1$
		store.setDefault("ParkedCallHoldTimeAlertSoundEnabled", true); //$NON-NLS-1$
		store.setDefault("ParkedCallHoldTimeAlertSound", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("ParkedCallHoldTimeAlertPopupDelay", 5); //$NON-NLS-1$
		// Also the value the page substitutes for an interval left blank or set to 0.
		store.setDefault("ParkedCallHoldTimeAlertInterval", 60); //$NON-NLS-1$
	}
}
