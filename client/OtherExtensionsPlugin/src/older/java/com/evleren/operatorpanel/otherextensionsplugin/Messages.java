/*
 * Holds localized strings that NLS fills in when the class first loads, setting each public static
 * field from the messages bundle entry keyed by its name.
 */
package com.evleren.operatorpanel.otherextensionsplugin;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
	{
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.otherextensionsplugin.messages"; //$NON-NLS-1$
	public static String Startup_remote_extensions_view_name;
	public static String OtherExtensionsLog_unexpected_exception;

	static
		{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
		}

	private Messages()
		{
		}
	}
