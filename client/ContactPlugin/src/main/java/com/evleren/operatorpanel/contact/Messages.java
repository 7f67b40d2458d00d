/*
 * Holds this package's localized strings; NLS fills each public static field from the messages
 * bundle entry whose key equals the field name.
 */
package com.evleren.operatorpanel.contact;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.contact.messages"; //$NON-NLS-1$
	public static String Startup_contacts_name;
	public static String ContactLog_unexpected_exception;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
