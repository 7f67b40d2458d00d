/*
 * Registers default values for the administrator connection preferences in the plugin's store. The
 * preference page reads them to restore defaults and to fill empty values before saving.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import com.evleren.operatorpanel.adminplugin.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Key names must match the ones the preference page reads and writes.
		store.setDefault("AdminType", "system");  //$NON-NLS-1$//$NON-NLS-2$
		store.setDefault("Host", "localhost");  //$NON-NLS-1$//$NON-NLS-2$
		store.setDefault("Port", 50000);  //$NON-NLS-1$
		store.setDefault("UserName", "admin");  //$NON-NLS-1$//$NON-NLS-2$
		store.setDefault("Location", "default");  //$NON-NLS-1$//$NON-NLS-2$
		store.setDefault("Tenant", "default");  //$NON-NLS-1$//$NON-NLS-2$
		// Because validate never checks the password, an empty password is saved as it is.
		store.setDefault("Password", ""); //$NON-NLS-1$//$NON-NLS-2$
	}

}
