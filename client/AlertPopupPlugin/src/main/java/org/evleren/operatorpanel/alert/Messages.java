/*
 * NLS fills each public static String field from the messages properties bundle, by matching the
 * field name to a key, when the class first loads.
 */
package org.evleren.operatorpanel.alert;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.evleren.operatorpanel.alert.messages"; //$NON-NLS-1$

	public static String AlertLog_unexpected_exception;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
