package com.evleren.operatorpanel.parkedcallsplugin;

import org.eclipse.osgi.util.NLS;

/**
 * Wrapper class for internationalized messages.
 */
public class Messages extends NLS {

	/**
	 * Initialize the messages.
	 */
	static {
		// Fills the public String fields below from the messages properties bundle by field name.
		NLS.initializeMessages("com.evleren.operatorpanel.parkedcallsplugin.messages", Messages.class); //$NON-NLS-1$
	}

	private Messages() {
		// do not instantiate
	}

	/**Log message indicating an unexpected exception*/
	public static String ParkedCallsLog_unexpected_exception;
	/**Name of the parked calls plug-in*/
	public static String Startup_parked_calls_name;
}
