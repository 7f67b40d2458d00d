/*
 * Holds the plug-in's localized strings; the static block fills each public static String field
 * from the messages bundle, matching fields to keys by name.
 */
package com.evleren.operatorpanel.callhistoryplugin;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.callhistoryplugin.messages"; //$NON-NLS-1$
    public static String CallHistoryLog_unexpected_exception;
    public static String Startup_call_history_name;

	private Messages() {
		
	}
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
