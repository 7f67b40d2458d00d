package org.evleren.operatorpanel.alert;

import org.eclipse.osgi.util.NLS;

/**
 * Messages class used to store messages to be displayed by the plugin
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.evleren.operatorpanel.alert.messages"; //$NON-NLS-1$

	/**
	 * This is filled when the class loads from the key of the same name in the messages bundle.
	 */
	public static String AlertLog_unexpected_exception;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are used, so no instances are created.
	 */
	private Messages() {
	}
}
