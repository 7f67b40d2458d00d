package com.evleren.operatorpanel.otherextensionsplugin;

import org.eclipse.osgi.util.NLS;

/**
 * Provides access to the message properties file. All class members are
 * statically instantiated during initialization by the referencing class.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties file in this package; NLS loads it once, when the class loads.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.otherextensionsplugin.messages"; //$NON-NLS-1$
	/**
	 * The field name must match a key in the properties file, because NLS fills each field by
	 * name.
	 */
	public static String OtherExtensionsLog_unexpected_exception;

	public static String Startup_remote_extensions_view_name;

	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
