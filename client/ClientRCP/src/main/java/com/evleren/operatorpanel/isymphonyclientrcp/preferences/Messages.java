/*
 * Holds the localized checkbox labels for the general preference page; the static block fills both
 * fields from the preferences messages bundle when the class is first loaded.
 */
package com.evleren.operatorpanel.isymphonyclientrcp.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.isymphonyclientrcp.preferences.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String GeneralPreferencePage_closeToTrayLabel;
	public static String GeneralPreferencePage_minimizeToTrayLabel;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
