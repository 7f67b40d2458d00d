/*
 * Registers a default value for every preference key the admin page reads, in the plugin's shared
 * preference store.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import com.evleren.operatorpanel.adminplugin.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {
    public void initializeDefaultPreferences() {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();

        // loadConfig returns these defaults for unset keys, and performDefaults and checkValues
        // substitute them for empty fields; the key strings must match the page's exactly.
        store.setDefault("AdminType",
                "system");
        store.setDefault("Host", "localhost");
        store.setDefault("Port", 50000);
        store.setDefault("UserName", "admin");
        store.setDefault("Location", "default");
        store.setDefault("Tenant", "default");
        store.setDefault("Password", "");
    }
}
