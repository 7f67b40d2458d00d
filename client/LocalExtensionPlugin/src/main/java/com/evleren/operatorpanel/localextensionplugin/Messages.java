/*
 * The static block fills each public static String field from the messages bundle, matching keys
 * to field names, when the class first loads.
 */
package com.evleren.operatorpanel.localextensionplugin;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.localextensionplugin.messages"; //$NON-NLS-1$
	public static String LocalExtensionLog_unexpected_exception;
	public static String Startup_view_name;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
	
}
