/*
 * Loads the plug-in level localized strings for the error log title and view name through Eclipse
 * NLS.
 */
package com.evleren.operatorpanel.localextensionplugin;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.localextensionplugin.messages"; //$NON-NLS-1$

	public static String LocalExtensionLog_unexpected_exception;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	/**
	 * Still filled although declared after the static block, since a static field without an
	 * initializer is not reset.
	 */
	public static String Startup_view_name;
}
