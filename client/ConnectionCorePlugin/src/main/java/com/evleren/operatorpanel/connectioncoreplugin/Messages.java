/*
 * Holds this plugin's localized strings, which NLS fills at class load from the bundle named by
 * BUNDLE_NAME, matching each public static field by its name.
 */
package com.evleren.operatorpanel.connectioncoreplugin;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.connectioncoreplugin.messages"; //$NON-NLS-1$
	public static String ConnectionCoreLog_unexpectedexception;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
