package com.evleren.operatorpanel.queueplugin;

import org.eclipse.osgi.util.NLS;

/**
 * Provides access to the message properties file. All class members are
 * statically instantiated during initialization by the referencing class.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.queueplugin.messages"; //$NON-NLS-1$

	public static String Startup_queues_view_name;

	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
