/*
 * Registers the plugin's default preference values in the Activator's preference store: connection
 * profiles, caller ID and URL popup settings, request and action timeouts, and three parked-call
 * alert groups. setDefault only fills the default layer, so values the user has saved still take
 * precedence over these.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#
     * initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        // The profile list is stored as one XML string, so its default is an empty Profiles
        // element rather than an empty value.
        store.setDefault("Profiles", "<Profiles></Profiles>"); //$NON-NLS-1$ //$NON-NLS-2$
        store.setDefault("AutoConnectProfiles", true);


        store.setDefault("CIDPopupEnable", true); //$NON-NLS-1$
        store.setDefault("CIDPopupDuration", 5);

        store.setDefault("URLPopupEnable", false); //$NON-NLS-1$
        // This choice is stored as a string keyword rather than a number.
        store.setDefault("PopupURLOn", "never");
        store.setDefault("PopupOnIncomingOfficeCall", false); //$NON-NLS-1$
        store.setDefault("PopupType", "url");
        store.setDefault("PopupURL", "");
        store.setDefault("PopupApp", "");
        store.setDefault("PopupAppArgs", "");
        
        store.setDefault("RequestTimeout", 10);
        // The extended timeout defaults to three times the normal request timeout (30 against 10).
        store.setDefault("ExtendedRequestTimeout", 30);
        store.setDefault("ActionTimeout", 10);
        
        // Each parked-call alert group uses the same key suffixes (Enabled, SoundEnabled, Sound,
        // PopupDelay). Each alert starts disabled, while its sound flag starts true.
        store.setDefault("ParkedCallAlertEnabled", false);
        store.setDefault("ParkedCallAlertSoundEnabled", true);
        store.setDefault("ParkedCallAlertSound", "");
        store.setDefault("ParkedCallAlertPopupDelay", 5);

        store.setDefault("ParkedCallNoteAlertEnabled", false);
        store.setDefault("ParkedCallNoteAlertSoundEnabled", true);
        store.setDefault("ParkedCallNoteAlertSound", "");
        store.setDefault("ParkedCallNoteAlertPopupDelay", 5);

        store.setDefault("ParkedCallHoldTimeAlertEnabled", false);
        store.setDefault("ParkedCallHoldTimeAlertSoundEnabled", true);
        store.setDefault("ParkedCallHoldTimeAlertSound", "");
        store.setDefault("ParkedCallHoldTimeAlertPopupDelay", 5);
        // Only the hold-time alert group has an Interval key.
        store.setDefault("ParkedCallHoldTimeAlertInterval", 60);
    }
}
