/*
 * Loads the plugin's localized strings: the static block fills each public static String field
 * from the bundle key that shares its name.
 */
package com.evleren.operatorpanel.meetmeroomplugin;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.meetmeroomplugin.messages"; //$NON-NLS-1$

	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	public static String MeetMeRoomLog_unexpected_exception;
	public static String Startup_conference_rooms;
}
