/*
 * Holds the localized title for the error dialog, filled from this package's message bundle when
 * the class first loads; it is never instantiated.
 */
package com.evleren.operatorpanel.adminplugin;

import org.eclipse.osgi.util.NLS;

public class Messages  extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.adminplugin.messages"; //$NON-NLS-1$

	public static String AdminLog_unexpected_exception;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
